/*
 * Tests cash conversion of earnings, the VIP invite payment and sending a tool against gold.
 * Server-side effects are checked directly in StubServer's State, covering cash requests, orders
 * and user records. pay() marks an order paid without any payment screen.
 */
package com.elvivio.yueyue.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.elvivio.yueyue.R;
import com.elvivio.yueyue.entity.MessageInfo;

import stubserver.State;
import stubserver.StubServer;

/** Converting earnings, the VIP invite and tools (recharge and the VIP centre: AccountJobsTest, LiveJobsTest). */
public class MoneyJobsTest extends SessionTestBase {

	/** An order another device created, paid by the test's own call. */
	private static void pay(JSONObject order) {
		// The test fails unless the stub server reports that it marked the order with this number
		// as paid.
		assertTrue(StubServer.markOrderPaid(order.optString("order_no")));
	}

	@Test
	public void earningsBelowTheMinimumAreRefusedAndAboveBecomeACashRequest() throws Exception {
		JSONObject earner = user("Earner");
		int uid = earner.getInt("uid");
		// The earner's own paid order leaves earnings at ￥0.0, so converting shows the
		// convert_cash_cannot text in a dialog.
		pay(call("pay/add_order", "token=" + earner.getString("token") + "&type=2&id=1"));
		Intent cashIntent = fromMyTab(openMain(earner), R.id.include_7);
		ConvertCashActivity cash = build(ConvertCashActivity.class, cashIntent);
		waitText(cash, R.id.tv_money, "我的收益: ￥0.0");
		cash.findViewById(R.id.btn_convert).performClick();
		assertEquals(cash.getString(R.string.convert_cash_cannot),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_text)).getText().toString());

		// a fan's gifts: 1200 credits, 120 yuan
		String fan = "token=" + user("Fan").getString("token");
		pay(call("pay/add_order", fan + "&type=1&id=4"));
		// The gift call must answer ret "0". Converting then first asks for an account by toast,
		// and only the second tap submits the request.
		assertEquals("0", call("user/add_dealing", fan + "&to_uid=" + uid + "&gift_id=6&gift_number=3").getString("ret"));
		cash = build(ConvertCashActivity.class, cashIntent);
		waitText(cash, R.id.tv_money, "我的收益: ￥120.0");
		cash.findViewById(R.id.btn_convert).performClick();
		assertEquals("请输入支付宝账号", ShadowToast.getTextOfLatestToast());
		type(cash, R.id.et_account, "earner@example.com");
		cash.findViewById(R.id.btn_convert).performClick();
		waitToast("提现申请已提交");
		waitText(cash, R.id.tv_money, "我的收益: ￥0.0");
		// The newest cash request must record the 120.0 shown and the account that was typed.
		List<Map<String, Object>> requests = StubServer.get().mState.mCash;
		assertEquals(120.0, requests.get(requests.size() - 1).get("money"));
		assertEquals("earner@example.com", requests.get(requests.size() - 1).get("account"));
	}

	@Test
	public void vipInviteStaysUnpaidAndToolCountsAreCheckedAgainstGold() throws Exception {
		int inviter = user("Inviter").getInt("uid");
		JSONObject me = user("Invitee");
		MainActivity main = openMain(me);
		// as a chat's VIP card opens it (ChatActivity.toVipYearActivity)
		VipInviteActivity invite = build(VipInviteActivity.class,
				new Intent(main, VipInviteActivity.class).putExtra("uid", inviter).putExtra("vip_id", 2));
		// For vip_id 2 the invite shows 80 as the current price and 90 as the old one.
		assertEquals("80", text(invite, R.id.tv_current));
		assertEquals("90", text(invite, R.id.tv_old));
		invite.findViewById(R.id.bt_sure).performClick();
		// Paying through ll_weixin ends in the "支付失败" toast. The newest order stays "未付款", tied to
		// the invitee's uid with the inviter as coupon uid, and the invitee's vipUntil stays 0.
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_weixin).performClick();
		waitToast("支付失败");
		State s = StubServer.get().mState;
		State.Order order = s.mOrders.get(s.mOrders.size() - 1);
		assertEquals(me.getInt("uid"), order.uid);
		assertEquals(inviter, order.couponUid);
		assertEquals("未付款", order.status);
		assertEquals(0, s.user(me.getInt("uid")).vipUntil);

		// as the chat's tool button opens it: 热度卡 (50 gold) typed as 3 is more than the 100 gold
		ToolActivity tools = build(ToolActivity.class, new Intent(main, ToolActivity.class).putExtra("uid", inviter)
				.putExtra("jid", "" + inviter).putExtra("nickname", "Inviter"));
		waitText(tools, R.id.tv_gold, "100");
		((GridView) tools.findViewById(R.id.gv_tools)).performItemClick(null, 7, 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.ib_choice).performClick();
		((EditText) dialog.findViewById(R.id.edt_num)).setText("3");
		dialog.findViewById(R.id.tv_send).performClick();
		clickInDialog("去充值");
		assertEquals(RechargeActivity.class.getName(), nextStarted(tools).getComponent().getClassName());
		((EditText) dialog.findViewById(R.id.edt_num)).setText("2");
		dialog.findViewById(R.id.tv_send).performClick();
		assertEquals(71, shadowOf(tools).getResultCode());
		MessageInfo tool = (MessageInfo) shadowOf(tools).getResultIntent().getSerializableExtra("messageInfo");
		assertEquals(17, tool.getToolId());
		assertEquals(2, tool.getToolNumber());
		assertEquals(inviter, tool.getTo_uid());
	}
}
