/*
 * Models one chat message as a flat set of fields for every kind of body: text and file parts,
 * gifts, activity invites, tool cards, tool confirmations and VIP items. The fields are grouped by
 * prefix (gift, active, tool, confirm, vip), and nothing here clears one group when another is
 * set, so a reused instance can carry old values. By default an instance is an outgoing text
 * message. status holds the send state and clickStatus holds the card state, whose ids come from
 * the nested ClickStatus enum. Every method except isGiftAccept stores or returns a field
 * unchanged.
 */
package com.elvivio.yueyue.entity;

/**
 * 一条聊天消息
 */
public class MessageInfo extends Entity {

	/**
	 * The stanza id.
	 */
	private String id;
	/**
	 * The other user.
	 */
	private int uid;
	/**
	 * Position in the chat list.
	 */
	private int pos;
	/**
	 * Sent by the current user.
	 */
	private boolean self;
	/**
	 * from_jid and to_jid are raw address strings, and nothing here checks either one against self
	 * or uid.
	 */
	private String from_jid;
	private String to_jid;
	/**
	 * The to_ fields are set one by one and are not kept in step with uid or to_jid.
	 */
	private int to_uid;
	private String to_name;
	private String to_avatar;
	private String to_icon;
	/**
	 * Defaults to TEXT, so a message built without setBodyType reads as plain text.
	 */
	private MessageListInfo.BODY_TYPE bodyType = MessageListInfo.BODY_TYPE.TEXT;
	/**
	 * A message made here is one to send.
	 */
	private MessageListInfo.FLAG_TYPE flagtype = MessageListInfo.FLAG_TYPE.SEND;
	/**
	 * 0 发送中, 1 已发送, 2 发送失败
	 */
	private int status;
	/**
	 * See ClickStatus.
	 */
	private int clickStatus;
	/**
	 * Kept as a string; this class does no parsing or ordering of times.
	 */
	private String dateline;
	/**
	 * Defaults to false, and only the setter changes it.
	 */
	private boolean is_display_date;
	/**
	 * Starts empty rather than null, so body.length() works before setBody is called; a later
	 * setBody(null) still stores null.
	 */
	private String body = "";
	/**
	 * Starts empty like body, and filePath below has the same default.
	 */
	private String file = "";
	/**
	 * Local copy of file; never null.
	 */
	private String filePath = "";
	/**
	 * A string rather than a number, and null until set, unlike the empty defaults above.
	 */
	private String percentage;
	/**
	 * Gift fields start at 0 or null and are read back exactly as stored, except giftAccept, which
	 * isGiftAccept turns into a boolean.
	 */
	private int giftId;
	private String giftName;
	private String giftImage;
	private int giftMode;
	private int giftNumber;
	/**
	 * "1" when the receiver may accept or reject.
	 */
	private String giftAccept;
	private int giftDealingId;
	private int activeId;
	private String activeName;
	private String activeImage;
	private int activeCategoryId;
	private int activeInviteId;
	private int activeUserId;
	private String activeDateline;
	/**
	 * Tool fields start at 0 or null, apart from toolActivityName, which starts empty.
	 */
	private int toolId;
	private String toolName;
	private String toolImage;
	/**
	 * 3 约会卡, 5 点歌卡, 6 照片卡
	 */
	private int toolMode;
	private int toolCredit;
	private int toolNumber;
	/**
	 * Unlike giftAccept, no method here turns this string into a boolean.
	 */
	private String toolAccept;
	private int toolDealingId;
	private int toolActivityId;
	private int toolActivityInviteId;
	private String toolActivityName = "";
	private String toolActivityDateline;
	/**
	 * Confirm fields start at 0 or null; confirmPic1, confirmPic2 and confirmVoice are plain
	 * strings with no format check.
	 */
	private int confirmId;
	private String confirmAccept;
	private int confirmMode;
	private String confirmPic1;
	private String confirmPic2;
	private String confirmVoice;
	private int confirmDealingId;
	private int confirmActiveId;
	private int confirmInviteId;
	/**
	 * VIP fields start at 0 or null and are stored exactly as set.
	 */
	private int vipId;
	private String vipName;
	private String vipDes;
	private String vipImage;
	private int vipType;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getPos() {
		return pos;
	}

	public void setPos(int pos) {
		this.pos = pos;
	}

	public boolean getSelf() {
		return self;
	}

	public void setSelf(boolean self) {
		this.self = self;
	}

	public String getFrom_jid() {
		return from_jid;
	}

	public void setFrom_jid(String from_jid) {
		this.from_jid = from_jid;
	}

	public String getTo_jid() {
		return to_jid;
	}

	public void setTo_jid(String to_jid) {
		this.to_jid = to_jid;
	}

	public int getTo_uid() {
		return to_uid;
	}

	public void setTo_uid(int to_uid) {
		this.to_uid = to_uid;
	}

	public String getTo_name() {
		return to_name;
	}

	public void setTo_name(String to_name) {
		this.to_name = to_name;
	}

	public String getTo_avatar() {
		return to_avatar;
	}

	public void setTo_avatar(String to_avatar) {
		this.to_avatar = to_avatar;
	}

	public String getTo_icon() {
		return to_icon;
	}

	public void setTo_icon(String to_icon) {
		this.to_icon = to_icon;
	}

	public MessageListInfo.BODY_TYPE getBodyType() {
		return bodyType;
	}

	/**
	 * Stores null as well, which is what MessageListInfo.BODY_TYPE.valueOf(int) returns for an
	 * unknown id, so the TEXT default can be replaced by null.
	 */
	public void setBodyType(MessageListInfo.BODY_TYPE bodyType) {
		this.bodyType = bodyType;
	}

	public MessageListInfo.FLAG_TYPE getFlagtype() {
		return flagtype;
	}

	public void setFlagtype(MessageListInfo.FLAG_TYPE flagtype) {
		this.flagtype = flagtype;
	}

	public int getStatus() {
		return status;
	}

	/**
	 * Any int is stored; values outside the three listed send states are not rejected.
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	public int getClickStatus() {
		return clickStatus;
	}

	/**
	 * Takes the raw number, so pass a ClickStatus constant's getId() (AGREE.getId() gives 2, for
	 * example) or one of the bare values listed on the enum.
	 */
	public void setClickStatus(int clickStatus) {
		this.clickStatus = clickStatus;
	}

	public String getDateline() {
		return dateline;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}

	public boolean isIs_display_date() {
		return is_display_date;
	}

	public void setIs_display_date(boolean is_display_date) {
		this.is_display_date = is_display_date;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getFile() {
		return file;
	}

	public void setFile(String file) {
		this.file = file;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getPercentage() {
		return percentage;
	}

	public void setPercentage(String percentage) {
		this.percentage = percentage;
	}

	public int getGiftId() {
		return giftId;
	}

	public void setGiftId(int giftId) {
		this.giftId = giftId;
	}

	public String getGiftName() {
		return giftName;
	}

	public void setGiftName(String giftName) {
		this.giftName = giftName;
	}

	public String getGiftImage() {
		return giftImage;
	}

	public void setGiftImage(String giftImage) {
		this.giftImage = giftImage;
	}

	public int getGiftMode() {
		return giftMode;
	}

	public void setGiftMode(int giftMode) {
		this.giftMode = giftMode;
	}

	public int getGiftNumber() {
		return giftNumber;
	}

	public void setGiftNumber(int giftNumber) {
		this.giftNumber = giftNumber;
	}

	public String getGiftAccept() {
		return giftAccept;
	}

	public void setGiftAccept(String giftAccept) {
		this.giftAccept = giftAccept;
	}

	public int getGiftDealingId() {
		return giftDealingId;
	}

	public void setGiftDealingId(int giftDealingId) {
		this.giftDealingId = giftDealingId;
	}

	public int getActiveId() {
		return activeId;
	}

	public void setActiveId(int activeId) {
		this.activeId = activeId;
	}

	public String getActiveName() {
		return activeName;
	}

	public void setActiveName(String activeName) {
		this.activeName = activeName;
	}

	public String getActiveImage() {
		return activeImage;
	}

	public void setActiveImage(String activeImage) {
		this.activeImage = activeImage;
	}

	public int getActiveCategoryId() {
		return activeCategoryId;
	}

	public void setActiveCategoryId(int activeCategoryId) {
		this.activeCategoryId = activeCategoryId;
	}

	public int getActiveInviteId() {
		return activeInviteId;
	}

	public void setActiveInviteId(int activeInviteId) {
		this.activeInviteId = activeInviteId;
	}

	public int getActiveUserId() {
		return activeUserId;
	}

	public void setActiveUserId(int activeUserId) {
		this.activeUserId = activeUserId;
	}

	public String getActiveDateline() {
		return activeDateline;
	}

	public void setActiveDateline(String activeDateline) {
		this.activeDateline = activeDateline;
	}

	public int getToolId() {
		return toolId;
	}

	public void setToolId(int toolId) {
		this.toolId = toolId;
	}

	public String getToolName() {
		return toolName;
	}

	public void setToolName(String toolName) {
		this.toolName = toolName;
	}

	public String getToolImage() {
		return toolImage;
	}

	public void setToolImage(String toolImage) {
		this.toolImage = toolImage;
	}

	public int getToolMode() {
		return toolMode;
	}

	public void setToolMode(int toolMode) {
		this.toolMode = toolMode;
	}

	public int getToolCredit() {
		return toolCredit;
	}

	public void setToolCredit(int toolCredit) {
		this.toolCredit = toolCredit;
	}

	public int getToolNumber() {
		return toolNumber;
	}

	public void setToolNumber(int toolNumber) {
		this.toolNumber = toolNumber;
	}

	public String getToolAccept() {
		return toolAccept;
	}

	public void setToolAccept(String toolAccept) {
		this.toolAccept = toolAccept;
	}

	public int getToolDealingId() {
		return toolDealingId;
	}

	public void setToolDealingId(int toolDealingId) {
		this.toolDealingId = toolDealingId;
	}

	public int getToolActivityId() {
		return toolActivityId;
	}

	public void setToolActivityId(int toolActivityId) {
		this.toolActivityId = toolActivityId;
	}

	public int getToolActivityInviteId() {
		return toolActivityInviteId;
	}

	public void setToolActivityInviteId(int toolActivityInviteId) {
		this.toolActivityInviteId = toolActivityInviteId;
	}

	public String getToolActivityName() {
		return toolActivityName;
	}

	public void setToolActivityName(String toolActivityName) {
		this.toolActivityName = toolActivityName;
	}

	public String getToolActivityDateline() {
		return toolActivityDateline;
	}

	public void setToolActivityDateline(String toolActivityDateline) {
		this.toolActivityDateline = toolActivityDateline;
	}

	public int getConfirmId() {
		return confirmId;
	}

	public void setConfirmId(int confirmId) {
		this.confirmId = confirmId;
	}

	public String getConfirmAccept() {
		return confirmAccept;
	}

	public void setConfirmAccept(String confirmAccept) {
		this.confirmAccept = confirmAccept;
	}

	public int getConfirmMode() {
		return confirmMode;
	}

	public void setConfirmMode(int confirmMode) {
		this.confirmMode = confirmMode;
	}

	public String getConfirmPic1() {
		return confirmPic1;
	}

	public void setConfirmPic1(String confirmPic1) {
		this.confirmPic1 = confirmPic1;
	}

	public String getConfirmPic2() {
		return confirmPic2;
	}

	public void setConfirmPic2(String confirmPic2) {
		this.confirmPic2 = confirmPic2;
	}

	public String getConfirmVoice() {
		return confirmVoice;
	}

	public void setConfirmVoice(String confirmVoice) {
		this.confirmVoice = confirmVoice;
	}

	public int getConfirmDealingId() {
		return confirmDealingId;
	}

	public void setConfirmDealingId(int confirmDealingId) {
		this.confirmDealingId = confirmDealingId;
	}

	public int getConfirmActiveId() {
		return confirmActiveId;
	}

	public void setConfirmActiveId(int confirmActiveId) {
		this.confirmActiveId = confirmActiveId;
	}

	public int getConfirmInviteId() {
		return confirmInviteId;
	}

	public void setConfirmInviteId(int confirmInviteId) {
		this.confirmInviteId = confirmInviteId;
	}

	public int getVipId() {
		return vipId;
	}

	public void setVipId(int vipId) {
		this.vipId = vipId;
	}

	public String getVipName() {
		return vipName;
	}

	public void setVipName(String vipName) {
		this.vipName = vipName;
	}

	public String getVipDes() {
		return vipDes;
	}

	public void setVipDes(String vipDes) {
		this.vipDes = vipDes;
	}

	public String getVipImage() {
		return vipImage;
	}

	public void setVipImage(String vipImage) {
		this.vipImage = vipImage;
	}

	public int getVipType() {
		return vipType;
	}

	public void setVipType(int vipType) {
		this.vipType = vipType;
	}

	/**
	 * True only when giftAccept is exactly "1", so null, "0" or any other text gives false.
	 * Calling equals on the literal avoids a NullPointerException when giftAccept was never set.
	 */
	public boolean isGiftAccept() {
		return "1".equals(giftAccept);
	}

	/**
	 * States of a chat card, stored as the id in the message row (TbMessage.isclick). 0 is a new
	 * card, 3 rejected, -2 invalid and 9 sending; the rows compare those as plain numbers.
	 */
	public enum ClickStatus {
		/**
		 * CLICKED stores 1 and APPEALED stores 8. There is no reverse lookup here, so turning a
		 * stored int back into a constant means scanning values() and matching getId(). The values
		 * 0, 3, -2 and 9 match no constant.
		 */
		OUT_TIME(-1), CLICKED(1), AGREE(2), START_RECORD(4), SEDNED(5), ADD_PIC(6), DATEED(7), APPEALED(8);

		/**
		 * Fixed for each constant where it is declared, so reordering the constants leaves the
		 * stored ids alone, which would not hold for ordinal().
		 */
		private final int id;

		ClickStatus(int id) {
			this.id = id;
		}

		/**
		 * Returns the stored number; DATEED.getId() is 7, for example, the value setClickStatus
		 * takes.
		 */
		public int getId() {
			return id;
		}
	}
}
