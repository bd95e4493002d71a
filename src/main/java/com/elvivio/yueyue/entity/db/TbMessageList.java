package com.elvivio.yueyue.entity.db;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;

import java.io.Serializable;

/**
 * @Description: 会话列表 (one conversation or folder row)
 */
@Table(name = "tb_message_list")
public class TbMessageList implements Serializable {

	@Transient
	private static final long serialVersionUID = 1L;

	@Id(column = "id")
	private int id;

	/**
	 * The other user's jid, or a folder: "1" notices.
	 */
	@Column(column = "jid")
	private String jid;

	/**
	 * The kind passed to AppSqlite.insertMessageList: 0 chat, 4 notices, 6 new contact.
	 */
	@Column(column = "kind")
	private int kind;

	/**
	 * When the row last changed, in milliseconds.
	 */
	@Column(column = "dateline")
	private long dateline;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getJid() {
		return jid;
	}

	public void setJid(String jid) {
		this.jid = jid;
	}

	public int getKind() {
		return kind;
	}

	public void setKind(int kind) {
		this.kind = kind;
	}

	public long getDateline() {
		return dateline;
	}

	public void setDateline(long dateline) {
		this.dateline = dateline;
	}

}
