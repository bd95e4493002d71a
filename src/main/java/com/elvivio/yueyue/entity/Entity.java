/*
 * Base for the entity classes; makes every subclass Java Serializable.
 */
package com.elvivio.yueyue.entity;

import java.io.Serializable;

public class Entity implements Serializable{
	private static final long serialVersionUID = 1L;
}
