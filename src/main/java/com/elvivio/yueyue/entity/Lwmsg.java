/*
 * Gpmsg subtype that adds only its own serialVersionUID and a no-argument constructor.
 */
package com.elvivio.yueyue.entity;

public class Lwmsg extends Gpmsg {

    private static final long serialVersionUID = -5003572835699403812L;

    public Lwmsg() {
        super();
    }

}
