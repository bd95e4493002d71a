// Stand-in for the app's backend (not the real server): the city circle (quan/*). Posts with images,
// comments and replies, praises, topics (a post is in a topic when its text holds "#name#" or it was
// sent with topic_id), and the <notify type 1> a comment or praise sends to the post's owner.
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.State.Edge;
import stubserver.State.User;

public class QuanApi
{
	static class Post
	{
		int id, uid, topicId;
		String text = "", location = "", city = "", province = "";
		double lat, lng;
		long time;
		boolean deleted;
		final List<String> images = new ArrayList<String>();
	}

	static class Comment
	{
		int id, postId, uid, replyUid;
		String text = "";
		long time;
	}

	public static class Store
	{
		final List<Post> posts = new ArrayList<Post>();
		final List<Comment> comments = new ArrayList<Comment>();
		/** Praises as edges from the user to the post id. */
		final List<Edge> praises = new ArrayList<Edge>();
		/** id, name, colour of the seeded topics. */
		final Object[][] topics = { { 1, "晒晒今天的美食", "ff7043" }, { 2, "周末去哪儿", "42a5f5" }, { 3, "我的宠物", "9ccc65" } };

		Store(State s)
		{
		}
	}

	static void register()
	{
		StubServer.register("quan/add", true, QuanApi::add);
		StubServer.register("quan/get_list", true, QuanApi::getList);
		StubServer.register("quan/get_imploded", true, QuanApi::getImploded);
		StubServer.register("quan/get_info", true, QuanApi::getImploded);
		StubServer.register("quan/del", true, QuanApi::del);
		StubServer.register("quan/add_comment", true, QuanApi::addComment);
		StubServer.register("quan/del_comment", true, QuanApi::delComment);
		StubServer.register("quan/add_praise", true, r -> praise(r, true));
		StubServer.register("quan/del_praise", true, r -> praise(r, false));
		StubServer.register("quan/get_topic", true, QuanApi::getTopic);
		StubServer.register("quan/add_report", true, UserApi::addReport);
	}

	static Store st(Req r)
	{
		return r.mState.mQuan;
	}

	/** [{image, image_original}] for FriendCircleImageInfo lists. */
	static List<Object> images(List<String> urls)
	{
		List<Object> out = new ArrayList<Object>();
		for (String u : urls)
			out.add(Json.map("image", u, "image_original", u));
		return out;
	}

	static Post post(Req r, int id)
	{
		for (Post p : st(r).posts)
			if (p.id == id && !p.deleted)
				return p;
		return null;
	}

	static boolean inTopic(Post p, Object[] t)
	{
		return p.topicId == (Integer) t[0] || p.text.contains("#" + t[1] + "#");
	}

	static Map<String, Object> info(State s, Post p, User viewer)
	{
		int comments = 0;
		for (Comment c : s.mQuan.comments)
			if (c.postId == p.id)
				comments++;
		return Json.map("id", p.id, "uid", p.uid, "user", s.userInfo(s.user(p.uid), viewer), "text", p.text,
				"location", p.location, "images", images(p.images),
				"praise", Json.map("is_praise", viewer != null && s.count(s.mQuan.praises, viewer.uid, p.id) > 0),
				"praises", s.count(s.mQuan.praises, 0, p.id), "comments", "" + comments, "dateline", State.time(p.time),
				"dateline2", State.time(p.time).substring(0, 10), "dateline3", State.time(p.time),
				"distance", ActiveApi.distance(viewer, p.lat, p.lng));
	}

	static List<Object> topics(Req r)
	{
		List<Object> out = new ArrayList<Object>();
		for (Object[] t : st(r).topics)
			out.add(topic(r, t));
		return out;
	}

	static Map<String, Object> topic(Req r, Object[] t)
	{
		int n = 0;
		for (Post p : st(r).posts)
			if (!p.deleted && inTopic(p, t))
				n++;
		return Json.map("id", t[0], "name", t[1], "image", Seed.image(r.mState.base(), "topic" + t[0], (String) t[2]), "quans", n,
				"unit", "条动态");
	}

	/** A post (text, location, lat, lng, image parts, optional topic_id); the day's first gives the circle gold. */
	static Object add(Req r)
	{
		State s = r.mState;
		User me = r.mUser;
		Post p = new Post();
		for (State.Upload up : r.files())
			if (up.isImage())
				p.images.add(up.url);
		p.text = r.str("text");
		if (p.text.length() == 0 && p.images.isEmpty())
			return Req.err("请输入内容或添加图片");
		s.locate(me, r);
		p.id = (int) s.nextId();
		p.uid = me.uid;
		p.time = System.currentTimeMillis();
		p.location = r.str("location");
		p.lat = r.dbl("lat");
		p.lng = r.dbl("lng");
		p.city = me.city;
		p.province = me.province;
		p.topicId = r.num("topic_id");
		st(r).posts.add(p);
		long gold = s.quan(me);
		return Req.ok("id", p.id, "info", info(s, p, me), "gold", gold, "self", s.userInfo(me, me));
	}

	/** The city feed (city or province), a user's posts (uid), paged below dateline_scope; with the topics. */
	static Object getList(Req r)
	{
		State s = r.mState;
		s.locate(r.mUser, r);
		long scope = (long) r.dbl("dateline_scope");
		List<Post> list = new ArrayList<Post>();
		for (int i = st(r).posts.size() - 1; i >= 0; i--)
		{
			Post p = st(r).posts.get(i);
			if (p.deleted || s.isBlack(p.uid, r.mUser.uid))
				continue;
			if (r.num("uid") > 0 ? p.uid != r.num("uid")
					: r.has("city") ? !r.str("city").equals(p.city) : r.has("province") && !r.str("province").equals(p.province))
				continue;
			if (scope > 0 && p.time / 1000 * 1000 > scope)
				continue;
			list.add(p);
		}
		List<Object> out = new ArrayList<Object>();
		for (Post p : r.page(list))
			out.add(info(s, p, r.mUser));
		return Req.ok("list", out, "topic", topics(r));
	}

	static Object getTopic(Req r)
	{
		Object[] t = null;
		for (Object[] x : st(r).topics)
			if ((Integer) x[0] == r.num("id"))
				t = x;
		if (t == null)
			return Req.err("话题不存在");
		r.mState.locate(r.mUser, r);
		List<Post> list = new ArrayList<Post>();
		for (int i = st(r).posts.size() - 1; i >= 0; i--)
		{
			Post p = st(r).posts.get(i);
			if (!p.deleted && inTopic(p, t) && !r.mState.isBlack(p.uid, r.mUser.uid))
				list.add(p);
		}
		List<Object> out = new ArrayList<Object>();
		for (Post p : r.page(list))
			out.add(info(r.mState, p, r.mUser));
		return Req.ok("topic", topic(r, t), "list", out);
	}

	/** A post (id) with all its praises and comments. */
	static Object getImploded(Req r)
	{
		State s = r.mState;
		Post p = post(r, r.num("id"));
		if (p == null)
			return Req.err("该动态已被删除");
		s.locate(r.mUser, r);
		List<Object> praises = new ArrayList<Object>(), comments = new ArrayList<Object>();
		for (Edge e : s.edges(st(r).praises, 0, p.id))
			praises.add(Json.map("uid", e.from, "dateline", State.time(e.time), "user", s.userInfo(s.user(e.from), r.mUser)));
		for (Comment c : st(r).comments)
			if (c.postId == p.id)
				comments.add(comment(s, c, r.mUser));
		return Req.ok("info", info(s, p, r.mUser), "praise", praises, "comment", comments);
	}

	static Map<String, Object> comment(State s, Comment c, User viewer)
	{
		User to = s.user(c.replyUid);
		return Json.map("id", c.id, "uid", c.uid, "quan_id", c.postId, "text", c.text, "reply_uid", c.replyUid,
				"reply_nickname", to == null ? "" : to.nickname, "dateline", State.time(c.time),
				"user", s.userInfo(s.user(c.uid), viewer));
	}

	static Object del(Req r)
	{
		Post p = post(r, r.num("id"));
		if (p == null)
			return Req.err("该动态已被删除");
		if (p.uid != r.mUser.uid)
			return Req.err("只能删除自己的动态");
		p.deleted = true;
		return Req.ok("id", p.id);
	}

	/** A comment on quan_id, a reply when reply_uid is another user; the owner (and the replied user) get a notice. */
	static Object addComment(Req r)
	{
		State s = r.mState;
		User me = r.mUser;
		Post p = post(r, r.num("quan_id"));
		if (p == null)
			return Req.err("该动态已被删除");
		if (r.str("text").length() == 0)
			return Req.err("请输入评论内容");
		if (s.isBlack(p.uid, me.uid))
			return Req.err("无法评论该动态");
		Comment c = new Comment();
		c.id = (int) s.nextId();
		c.postId = p.id;
		c.uid = me.uid;
		c.replyUid = s.user(r.num("reply_uid")) != null && r.num("reply_uid") != me.uid ? r.num("reply_uid") : 0;
		c.text = r.str("text");
		c.time = System.currentTimeMillis();
		st(r).comments.add(c);
		if (p.uid != me.uid)
			notice(s, p, me, p.uid, 1, c.text);
		if (c.replyUid != 0 && c.replyUid != p.uid)
			notice(s, p, me, c.replyUid, 1, c.text);
		return Req.ok("id", c.id, "info", comment(s, c, me));
	}

	/** <notify type 1>: msg type 1 comment / 2 praise, id = the post, image = its first picture. */
	static void notice(State s, Post p, User from, int to, int type, String body)
	{
		s.mSock.notify(to, 1, from, Json.map("id", p.id, "quan_id", p.id, "body", body, "type", "" + type,
				"image", p.images.isEmpty() ? "" : p.images.get(0)));
	}

	static Object delComment(Req r)
	{
		Comment c = null;
		for (Comment x : st(r).comments)
			if (x.id == r.num("id"))
				c = x;
		Post p = c == null ? null : post(r, c.postId);
		if (c == null)
			return Req.err("评论不存在");
		if (c.uid != r.mUser.uid && (p == null || p.uid != r.mUser.uid))
			return Req.err("只能删除自己的评论");
		st(r).comments.remove(c);
		return Req.ok("id", c.id);
	}

	static Object praise(Req r, boolean add)
	{
		State s = r.mState;
		User me = r.mUser;
		Post p = post(r, r.num("quan_id"));
		if (p == null)
			return Req.err("该动态已被删除");
		boolean had = s.count(st(r).praises, me.uid, p.id) > 0;
		if (add == had)
			return Req.err(add ? "已经赞过了" : "还没有赞过");
		if (!add)
		{
			s.removeEdge(st(r).praises, me.uid, p.id);
			return Req.ok("praises", s.count(st(r).praises, 0, p.id));
		}
		s.addEdge(st(r).praises, me.uid, p.id);
		if (p.uid != me.uid)
			notice(s, p, me, p.uid, 2, me.nickname + "赞了你的动态");
		return Req.ok("praises", s.count(st(r).praises, 0, p.id),
				"info", Json.map("uid", me.uid, "dateline", State.now(), "user", s.userInfo(me, me)));
	}
}
