/*
 * Stand-in for the app's back end: the seed data (stubs/server/data.json), the state kept in memory
 * and the rules of each API call. Replies are built as the app's beans parse them.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.Predicate;

class Store {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;

    static class Article {
        String aid, title, column, type, brand, tag, author;
        int atid, basePraise, view;
        long ctime;
    }

    static class User {
        String uid, phone, password, username, gender, platform, unionid, pimg;
        final LinkedHashSet<String> praised = new LinkedHashSet<>();
        final LinkedHashSet<String> collected = new LinkedHashSet<>();
        final LinkedHashSet<String> joined = new LinkedHashSet<>();
        final LinkedHashSet<String> follows = new LinkedHashSet<>();
    }

    static class Comment {
        String id, aid, uid, content, replyid, replyname, replycontent;
        long ctime;
    }

    private final String base;
    private final JSONObject data;
    /** 文章, 最新的在前 */
    private final List<Article> articles = new ArrayList<>();
    private final Map<String, Article> articleById = new HashMap<>();
    private final List<JSONObject> brands = new ArrayList<>();
    private final List<JSONObject> messages = new ArrayList<>();
    private final List<User> users = new ArrayList<>();
    /** 评论, 最新的在前 */
    private final List<Comment> comments = new ArrayList<>();
    /** 上传的头像: 文件名 → 内容 */
    final Map<String, byte[]> uploads = new HashMap<>();
    private final Random random = new Random();
    /** 发出的短信验证码: 手机号 → 最后一条 */
    final Map<String, String> sms = new HashMap<>();
    /** 验证码已经对过、还没有用来注册、重置或绑定的手机号 */
    private final Set<String> verified = new HashSet<>();
    private int nextUid;
    private int nextCommentId = 1;

    Store(String json, String base) {
        this.base = base;
        data = JSON.parseObject(json);
        long baseTime = data.getLongValue("baseTime");

        JSONObject brandSeed = data.getJSONObject("brands");
        JSONArray brandNames = brandSeed.getJSONArray("names");
        for (int i = 1; i <= brandSeed.getIntValue("count"); i++) {
            int round = (i - 1) / brandNames.size();
            JSONObject b = new JSONObject(true);
            b.put("id", String.valueOf(i));
            b.put("image", "img/brand" + i + ".png");
            b.put("name", brandNames.getString((i - 1) % brandNames.size()) + (round == 0 ? "" : String.valueOf(round + 1)));
            b.put("introduction", brandSeed.getString("introduction"));
            brands.add(b);
        }

        // 文章 aid 1..count, aid 越大越新; 类型、栏目、品牌、标签、作者轮流分配
        JSONObject articleSeed = data.getJSONObject("articles");
        JSONArray columns = data.getJSONArray("columns"), types = data.getJSONArray("types");
        JSONArray tags = data.getJSONArray("tags"), authors = data.getJSONArray("authors");
        for (int i = articleSeed.getIntValue("count"); i >= 1; i--) {
            Article a = new Article();
            a.aid = String.valueOf(i);
            a.atid = i % 4 + 1;
            JSONArray titles = articleSeed.getJSONObject("titles").getJSONArray(String.valueOf(a.atid));
            a.title = titles.getString(i % titles.size()) + " 第" + i + "期";
            a.column = columns.getJSONObject(i / 2 % columns.size()).getString("id");
            a.type = types.getJSONObject(i % types.size()).getString("id");
            a.brand = String.valueOf(i % 5 + 1);
            a.tag = tags.getJSONObject(i % tags.size()).getString("id");
            a.author = authors.getJSONObject(i / 3 % authors.size()).getString("id");
            a.basePraise = i * 7 % 50;
            a.view = 100 + i * 13 % 900;
            a.ctime = baseTime + i * HOUR;
            articles.add(a);
            articleById.put(a.aid, a);
        }

        for (Object o : data.getJSONArray("users")) {
            JSONObject seed = (JSONObject) o;
            User u = new User();
            u.uid = seed.getString("uid");
            u.phone = seed.getString("phone");
            u.password = seed.getString("password");
            u.username = seed.getString("username");
            u.gender = seed.getString("gender");
            u.platform = seed.getString("platform");
            u.unionid = seed.getString("unionid");
            u.pimg = "img/avatar" + u.uid + ".png";
            for (Object sid : seed.getJSONArray("follows")) {
                u.follows.add((String) sid);
            }
            users.add(u);
            nextUid = Math.max(nextUid, Integer.parseInt(u.uid) + 1);
        }

        JSONObject commentSeed = data.getJSONObject("comments");
        JSONArray texts = commentSeed.getJSONArray("texts");
        for (Map.Entry<String, Object> e : commentSeed.getJSONObject("counts").entrySet()) {
            Article a = articleById.get(e.getKey());
            for (int k = 0; k < (Integer) e.getValue(); k++) {
                addComment(a.aid, users.get((k + 1) % users.size()).uid, texts.getString(k % texts.size()), "", "", "",
                        a.ctime + (k + 1) * MINUTE);
            }
        }

        JSONObject messageSeed = data.getJSONObject("messages");
        JSONArray messageTitles = messageSeed.getJSONArray("titles");
        for (int i = messageSeed.getIntValue("count"); i >= 1; i--) {
            JSONObject m = new JSONObject(true);
            m.put("id", String.valueOf(i));
            m.put("title", messageTitles.getString((i - 1) % messageTitles.size()) + " " + i);
            m.put("image", "img/msg" + i + ".png");
            m.put("url", "message.html?id=" + i);
            m.put("ctime", baseTime + i * 24 * HOUR);
            messages.add(m);
        }
    }

    /** 处理一次接口调用, route 为 "控制器.方法"; 没有此接口时返回 null */
    JSONObject call(String route, Map<String, String> p, byte[] file) {
        String uid = p.get("uid");
        switch (route) {
            case "Home.getHomeIntelligenceData": {
                JSONObject r = ok("");
                r.put("special", columnRows(columnsOf(null), uid));
                JSONArray banner = new JSONArray();
                for (Object aid : data.getJSONArray("banners")) {
                    banner.add(item(articleById.get(aid)));
                }
                r.put("banner", banner);
                r.put("article", items(page(articles, p)));
                JSONObject location = new JSONObject();
                location.put("location", data.getIntValue("location"));
                r.put("location", location);
                return r;
            }
            case "Home.getHomeActivityData":
                return articleList(a -> a.atid == 3, p);
            case "Store.getBuyList":
                return articleList(a -> a.atid == 4, p);
            case "Store.getPreorderList":
                return articleList(a -> a.atid == 2, p);
            case "Other.getStartImg":
                return ok("").fluentPut("data", urls(data.getJSONObject("startImg"), "image", "url"));
            case "Other.getAboutUsData":
                return ok("").fluentPut("data", urls(data.getJSONObject("aboutUs"), "site", "image"));

            case "Article.getArticleDetail": {
                User u = user(uid);
                String aid = p.get("aid");
                JSONObject d = new JSONObject(true);
                d.put("ispraise", u != null && u.praised.contains(aid) ? 1 : 0);
                d.put("iscollect", u != null && u.collected.contains(aid) ? 1 : 0);
                d.put("isactivity", u != null && u.joined.contains(aid) ? 1 : 0);
                return (articleById.containsKey(aid) ? ok("") : error("文章不存在")).fluentPut("data", d);
            }
            case "Article.praiseArticle":
                return mark(uid, p.get("aid"), "praised", true, "点赞成功");
            case "Article.cancelPraiseArticle":
                return mark(uid, p.get("aid"), "praised", false, "取消点赞成功");
            case "Article.collectArticle":
                return mark(uid, p.get("aid"), "collected", true, "收藏成功");
            case "Article.cancelCollectArticle":
                return mark(uid, p.get("aid"), "collected", false, "取消收藏成功");
            case "Article.activityArticle":
                return mark(uid, p.get("aid"), "joined", true, "报名成功");
            case "Article.cancelActivityArticle":
                return mark(uid, p.get("aid"), "joined", false, "取消报名成功");
            case "Special.getTagArticle":
                return articleList(a -> a.tag.equals(p.get("id")), p);
            case "Special.getBrandArticle":
                return articleList(a -> a.brand.equals(p.get("id")), p);
            case "Special.getNewsArticle":
                return articleList(a -> a.type.equals(p.get("id")), p);
            case "Article.getAutorArticle":
                return articleList(a -> a.author.equals(p.get("id")), p);

            case "Comment.publishArticleComment": {
                User u = user(uid);
                if (u == null) {
                    return error("请先登录");
                }
                if (!articleById.containsKey(p.get("aid"))) {
                    return error("文章不存在");
                }
                if (empty(p.get("content"))) {
                    return error("评论内容为空");
                }
                boolean reply = !empty(p.get("replyid"));
                addComment(p.get("aid"), u.uid, p.get("content"), p.get("replyid"), p.get("replyname"), p.get("replycontent"),
                        System.currentTimeMillis());
                return ok(reply ? "回复成功" : "评论成功");
            }
            case "Comment.getArticleCommentList":
                return commentList(c -> c.aid.equals(p.get("aid")), p);
            case "Message.getMessageCommentList": {
                // 本用户发表的评论和回复; 回复一行的 replycontent 为 "回复 对方：自己的内容"
                JSONObject reply = commentList(c -> c.uid.equals(uid), p);
                for (Object o : reply.getJSONArray("data")) {
                    JSONObject row = (JSONObject) o;
                    row.put("pic", url("img/a" + row.getString("aid") + ".png"));
                    row.put("replycontent", "0".equals(row.getString("replyid")) ? ""
                            : "回复 " + row.getString("replyname") + "：" + row.getString("content"));
                }
                return reply;
            }
            case "Message.getMessageSystemList": {
                JSONArray rows = new JSONArray();
                for (JSONObject m : page(messages, p)) {
                    rows.add(urls(m, "image", "url"));
                }
                return ok("").fluentPut("data", rows);
            }

            case "User.getPhoneRegisterStatus":
                return byPhone(p.get("phone")) == null ? ok("手机号可以注册") : error("该手机号已注册");
            case "User.getVertifyCode":
                return code(p.get("phone"));
            case "User.getForgetPswVertifyCode":
                return byPhone(p.get("phone")) == null ? error("该手机号未注册") : code(p.get("phone"));
            case "User.checkVertifyCode": {
                String phone = p.get("phone");
                if (empty(p.get("code")) || !p.get("code").equals(sms.get(phone))) {
                    return error("验证码输入错误");
                }
                sms.remove(phone);
                verified.add(phone);
                return ok("验证通过");
            }
            case "User.userRegister": {
                if (empty(p.get("phone")) || empty(p.get("password"))) {
                    return error("手机号或密码为空");
                }
                if (byPhone(p.get("phone")) != null) {
                    return error("该手机号已注册");
                }
                if (!verified.remove(p.get("phone"))) {
                    return error("请先验证手机号");
                }
                User u = newUser(p.get("username"), p.get("gender"), p.get("pimg"));
                u.phone = p.get("phone");
                u.password = p.get("password");
                return userReply(u, "注册成功");
            }
            case "User.userLogin": {
                User u = byPhone(p.get("phone"));
                if (u == null) {
                    return error("用户不存在");
                }
                return u.password.equals(p.get("password")) ? userReply(u, "登录成功") : error("密码错误");
            }
            case "User.resetUserPassword": {
                User u = byPhone(p.get("phone"));
                if (u == null) {
                    return error("该手机号未注册");
                }
                if (!verified.remove(u.phone)) {
                    return error("请先验证手机号");
                }
                u.password = p.get("password");
                return userReply(u, "密码已重置");
            }
            case "User.wechatLogin":
                return wechatLogin(p);
            case "User.bindUserPhone": {
                User u = user(uid);
                if (u == null) {
                    return error("用户不存在");
                }
                User other = byPhone(p.get("phone"));
                if (empty(p.get("phone")) || other != null && other != u) {
                    return error("该手机号已注册");
                }
                if (!verified.remove(p.get("phone"))) {
                    return error("请先验证手机号");
                }
                u.phone = p.get("phone");
                u.password = p.get("password");
                return userReply(u, "绑定成功");
            }
            case "User.setNewPassword":
            case "User.changeUserSex":
            case "User.changeNickNameFun":
            case "User.uploadImage": {
                User u = user(uid);
                if (u == null) {
                    return error("用户不存在");
                }
                if (route.equals("User.setNewPassword")) {
                    u.password = p.get("password");
                } else if (route.equals("User.changeUserSex")) {
                    u.gender = p.get("gender");
                } else if (route.equals("User.changeNickNameFun")) {
                    u.username = p.get("username");
                } else {
                    if (file == null) {
                        return error("没有图片");
                    }
                    String name = u.uid + "_" + (uploads.size() + 1) + ".jpeg";
                    uploads.put(name, file);
                    u.pimg = "upload/" + name;
                }
                return userReply(u, "修改成功");
            }
            case "User.unBindWx": {
                User u = byPhone(p.get("phone"));
                if (u == null) {
                    return error("用户不存在");
                }
                u.platform = "";
                u.unionid = "";
                return userReply(u, "解绑成功");
            }
            case "User.getMyPraiseArticleList":
                return myList(uid, "praised", p);
            case "User.getMyCollectArticleList":
                return myList(uid, "collected", p);
            case "User.getMyJoinAcList":
                return myList(uid, "joined", p);

            case "Special.getAllSpecialList":
                return ok("").fluentPut("data", columnRows(page(columnsOf(null), p), uid));
            case "Special.getMyOrderSpecialList": {
                User u = user(uid);
                return ok("").fluentPut("data", u == null ? new JSONArray() : columnRows(page(columnsOf(u), p), uid));
            }
            case "Special.getSpecialDetailList":
                return articleList(a -> a.column.equals(p.get("id")), p);
            case "Special.setSpecialAttention":
            case "Special.cancelSpecialAttention": {
                User u = user(uid);
                if (u == null) {
                    return error("请先登录");
                }
                String sid = p.get("sid");
                boolean known = false;
                for (JSONObject c : columnsOf(null)) {
                    known |= c.getString("sid").equals(sid);
                }
                if (!known) {
                    return error("栏目不存在");
                }
                if (route.endsWith("setSpecialAttention")) {
                    u.follows.remove(sid);
                    u.follows.add(sid);
                    return ok("关注成功");
                }
                u.follows.remove(sid);
                return ok("已取消关注");
            }

            case "Brand.getBrandTypeList":
                return brandList(null, p);
            case "Search.getBrandSearchResultList":
                return brandList(p.get("key") == null ? "" : p.get("key"), p);
            case "Brand.getBrandDetialList":
                return articleList(a -> a.brand.equals(p.get("brandId")), p);
            case "Intelligence.getIntelligenceTypeList": {
                List<JSONObject> types = new ArrayList<>();
                for (Object t : data.getJSONArray("types")) {
                    types.add((JSONObject) t);
                }
                return ok("").fluentPut("data", new JSONArray(new ArrayList<Object>(page(types, p))));
            }
            case "Intelligence.getIntelligenceTypeDetailList":
                return articleList(a -> a.type.equals(p.get("nid")), p);
            case "Search.getSearchResultList":
                return articleList(a -> a.title.contains(p.get("key") == null ? "" : p.get("key")), p);
            default:
                return null;
        }
    }

    /** 没有接口名的请求 (未知的跳转列表): 空列表 */
    JSONObject emptyList() {
        return ok("").fluentPut("data", new JSONArray());
    }

    // ---------------------------------------------------------------- 账号

    private JSONObject wechatLogin(Map<String, String> p) {
        String unionid = p.get("unionid");
        if (empty(unionid)) {
            return error("微信授权信息为空");
        }
        User holder = null;
        for (User u : users) {
            if (unionid.equals(u.unionid)) {
                holder = u;
            }
        }
        if (!empty(p.get("phone"))) {
            // 已登录用户绑定微信
            User u = byPhone(p.get("phone"));
            if (u == null) {
                return error("用户不存在");
            }
            if (!u.password.equals(p.get("password"))) {
                return error("密码错误");
            }
            if (holder != null && holder != u) {
                return error("该微信已绑定其他账号");
            }
            u.unionid = unionid;
            u.platform = "wechat";
            return userReply(u, "绑定成功");
        }
        if (holder != null) {
            return userReply(holder, "登录成功");
        }
        // 新的微信用户: 没有手机号, 之后由 bindUserPhone 绑定
        User u = newUser(p.get("username"), p.get("gender"), p.get("pimg"));
        u.phone = "";
        u.password = "";
        u.platform = "wechat";
        u.unionid = unionid;
        return userReply(u, "登录成功");
    }

    private User newUser(String name, String gender, String pimg) {
        User u = new User();
        u.uid = String.valueOf(nextUid++);
        u.username = empty(name) ? "用户" + u.uid : name;
        u.gender = empty(gender) ? "保密" : gender;
        // 不在本服务器上的头像换成本服务器的默认头像, 以免加载外网
        u.pimg = pimg != null && pimg.startsWith(base) ? pimg.substring(base.length()) : "img/avatar" + u.uid + ".png";
        u.platform = "";
        u.unionid = "";
        users.add(u);
        return u;
    }

    private JSONObject code(String phone) {
        if (empty(phone)) {
            return error("请输入手机号码");
        }
        // 验证码只发到手机 (这里打印出来), 不在回复里; 由 checkVertifyCode 对
        String code = String.format("%04d", random.nextInt(10000));
        sms.put(phone, code);
        System.out.println("SMS " + phone + ": " + code);
        return ok("验证码已发送");
    }

    private JSONObject userReply(User u, String msg) {
        JSONObject d = new JSONObject(true);
        d.put("id", u.uid);
        d.put("uid", u.uid);
        d.put("phone", u.phone);
        d.put("password", u.password);
        d.put("username", u.username);
        d.put("pimg", url(u.pimg));
        d.put("gender", u.gender);
        d.put("platform", u.platform);
        return ok(msg).fluentPut("data", d);
    }

    private User user(String uid) {
        for (User u : users) {
            if (u.uid.equals(uid)) {
                return u;
            }
        }
        return null;
    }

    private User byPhone(String phone) {
        for (User u : users) {
            if (!empty(phone) && phone.equals(u.phone)) {
                return u;
            }
        }
        return null;
    }

    private static LinkedHashSet<String> set(User u, String kind) {
        return kind.equals("praised") ? u.praised : kind.equals("collected") ? u.collected : u.joined;
    }

    /** 点赞 / 收藏 / 报名 (on) 及取消 (off) */
    private JSONObject mark(String uid, String aid, String kind, boolean on, String msg) {
        User u = user(uid);
        if (u == null) {
            return error("请先登录");
        }
        if (!articleById.containsKey(aid)) {
            return error("文章不存在");
        }
        set(u, kind).remove(aid);
        if (on) {
            set(u, kind).add(aid);
        }
        return ok(msg);
    }

    /** 用户点赞 / 收藏 / 报名的文章, 最近操作的在前 */
    private JSONObject myList(String uid, String kind, Map<String, String> p) {
        List<Article> list = new ArrayList<>();
        User u = user(uid);
        if (u != null) {
            for (String aid : set(u, kind)) {
                list.add(articleById.get(aid));
            }
            Collections.reverse(list);
        }
        return ok("").fluentPut("data", items(page(list, p)));
    }

    // ---------------------------------------------------------------- 文章、栏目、品牌

    private void addComment(String aid, String uid, String content, String replyid, String replyname, String replycontent, long ctime) {
        Comment c = new Comment();
        c.id = String.valueOf(nextCommentId++);
        c.aid = aid;
        c.uid = uid;
        c.content = content;
        c.replyid = empty(replyid) ? "0" : replyid;
        c.replyname = replyname == null ? "" : replyname;
        c.replycontent = replycontent == null ? "" : replycontent;
        c.ctime = ctime;
        int i = 0;
        while (i < comments.size() && comments.get(i).ctime > ctime) {
            i++;
        }
        comments.add(i, c);
    }

    /** 一页评论 (新的在前), 每行带作者的名字和头像 */
    private JSONObject commentList(Predicate<Comment> filter, Map<String, String> p) {
        List<Comment> list = new ArrayList<>();
        for (Comment c : comments) {
            if (filter.test(c)) {
                list.add(c);
            }
        }
        JSONArray rows = new JSONArray();
        for (Comment c : page(list, p)) {
            User author = user(c.uid);
            JSONObject row = new JSONObject(true);
            row.put("id", c.id);
            row.put("aid", c.aid);
            row.put("uid", c.uid);
            row.put("username", author.username);
            row.put("pimg", url(author.pimg));
            row.put("content", c.content);
            row.put("ctime", c.ctime);
            row.put("replyid", c.replyid);
            row.put("replyname", c.replyname);
            row.put("replycontent", c.replycontent);
            rows.add(row);
        }
        return ok("").fluentPut("data", rows);
    }

    private JSONObject articleList(Predicate<Article> filter, Map<String, String> p) {
        List<Article> list = new ArrayList<>();
        for (Article a : articles) {
            if (filter.test(a)) {
                list.add(a);
            }
        }
        return ok("").fluentPut("data", items(page(list, p)));
    }

    private JSONArray items(List<Article> list) {
        JSONArray rows = new JSONArray();
        for (Article a : list) {
            rows.add(item(a));
        }
        return rows;
    }

    /** 文章列表的一行 */
    private JSONObject item(Article a) {
        int praise = a.basePraise, comment = 0;
        for (User u : users) {
            praise += u.praised.contains(a.aid) ? 1 : 0;
        }
        for (Comment c : comments) {
            comment += c.aid.equals(a.aid) ? 1 : 0;
        }
        JSONObject r = new JSONObject(true);
        r.put("url", url("article.html?aid=" + a.aid));
        r.put("aid", a.aid);
        r.put("atid", a.atid);
        r.put("comment", comment);
        r.put("title", a.title);
        r.put("pic", url("img/a" + a.aid + ".png"));
        r.put("buyurl", a.atid == 2 || a.atid == 4 ? url("buy.html?aid=" + a.aid) : "");
        r.put("praise", praise);
        r.put("view", a.view);
        r.put("ctime", a.ctime);
        r.put("news", named("types", a.type));
        r.put("nid", a.type);
        return r;
    }

    /** 栏目; 传入用户时只取其关注的, 最近关注的在前 */
    private List<JSONObject> columnsOf(User u) {
        List<JSONObject> all = new ArrayList<>();
        for (Object o : data.getJSONArray("columns")) {
            all.add((JSONObject) o);
        }
        if (u == null) {
            return all;
        }
        List<JSONObject> mine = new ArrayList<>();
        for (String sid : u.follows) {
            for (JSONObject c : all) {
                if (c.getString("sid").equals(sid)) {
                    mine.add(0, c);
                }
            }
        }
        return mine;
    }

    private JSONArray columnRows(List<JSONObject> list, String uid) {
        User u = user(uid);
        JSONArray rows = new JSONArray();
        for (JSONObject c : list) {
            JSONObject r = new JSONObject(true);
            r.put("id", c.getString("id"));
            r.put("sid", c.getString("sid"));
            r.put("isspecial", u != null && u.follows.contains(c.getString("sid")) ? "1" : "0");
            r.put("image", url("img/column" + c.getString("id") + ".png"));
            r.put("name", c.getString("name"));
            r.put("introduction", c.getString("introduction"));
            rows.add(r);
        }
        return rows;
    }

    /** 品牌列表; key 不为 null 时只取名字含 key 的 */
    private JSONObject brandList(String key, Map<String, String> p) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject b : brands) {
            if (key == null || b.getString("name").contains(key)) {
                list.add(b);
            }
        }
        JSONArray rows = new JSONArray();
        for (JSONObject b : page(list, p)) {
            rows.add(urls(b, "image"));
        }
        return ok("").fluentPut("data", rows);
    }

    /** 种子数据 kind (types / tags / authors) 中 id 对应的名字 */
    private String named(String kind, String id) {
        for (Object o : data.getJSONArray(kind)) {
            if (((JSONObject) o).getString("id").equals(id)) {
                return ((JSONObject) o).getString("name");
            }
        }
        return "";
    }

    // ---------------------------------------------------------------- 页面

    /** 本服务器的网页 (文章、消息及 data.json 中 pages 所列的页面); 没有时返回 null */
    String html(String name, Map<String, String> p) {
        if (name.equals("article.html")) {
            Article a = articleById.get(p.get("aid"));
            if (a == null) {
                return null;
            }
            String brand = brands.get(Integer.parseInt(a.brand) - 1).getString("name");
            return page(a.title, "<p>" + data.getJSONObject("articles").getString("body") + "</p>"
                    + "<p><img src=\"" + url("img/a" + a.aid + ".png") + "\" width=\"100%\">"
                    + "<img src=\"" + url("img/a" + a.aid + "-2.png") + "\" width=\"100%\"></p><p>"
                    + link("skipTags", a.tag, named("tags", a.tag)) + " "
                    + link("skipBrand", a.brand, brand) + " "
                    + link("skipNews", a.type, named("types", a.type)) + " "
                    + link("skipAutor", a.author, named("authors", a.author)) + "</p>"
                    + "<script>(function(){var objs=document.getElementsByTagName('img');var imgUrl='';"
                    + "for(var i=0;i<objs.length;i++){imgUrl+=objs[i].src+',';}"
                    + "for(var i=0;i<objs.length;i++){objs[i].onclick=function(){"
                    + "window.imagelistener.openImage(this.src,imgUrl);};}})();</script>");
        }
        if (name.equals("message.html")) {
            for (JSONObject m : messages) {
                if (m.getString("id").equals(p.get("id"))) {
                    return page(m.getString("title"), "<p>这是系统消息 " + m.getString("id") + " 的内容。</p>");
                }
            }
            return null;
        }
        String title = data.getJSONObject("pages").getString(name);
        return title == null ? null : page(title, "<p>这是" + title + "。</p>");
    }

    private static String page(String title, String body) {
        String t = title.replace("&", "&amp;").replace("<", "&lt;");
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>" + t + "</title></head>"
                + "<body><h1>" + t + "</h1>" + body + "</body></html>";
    }

    /** 应用内链接 lovetoy://类型:id_标题 (WebViewActivity.shouldOverrideUrlLoading 解析) */
    private static String link(String kind, String id, String title) {
        try {
            return "<a href=\"lovetoy://" + kind + ":" + id + "_" + URLEncoder.encode(title, "UTF-8") + "\">" + title + "</a>";
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    // ---------------------------------------------------------------- 工具

    private String url(String path) {
        return path == null || path.startsWith("http") ? path : base + path;
    }

    /** 复制 o, 把其中 keys 的相对路径换成完整地址 */
    private JSONObject urls(JSONObject o, String... keys) {
        JSONObject r = new JSONObject(true);
        r.putAll(o);
        for (String k : keys) {
            r.put(k, url(o.getString(k)));
        }
        return r;
    }

    /** 第 page 页 (从 1 开始), 每页 pageSize 条 */
    private static <T> List<T> page(List<T> all, Map<String, String> p) {
        int page = Math.max(1, number(p.get("page"), 1));
        int size = number(p.get("pageSize"), 10);
        size = size > 0 ? size : 10;
        int from = (int) Math.min(all.size(), (long) (page - 1) * size);
        return all.subList(from, Math.min(all.size(), from + size));
    }

    private static int number(String s, int def) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static JSONObject ok(String msg) {
        JSONObject r = new JSONObject(true);
        r.put("status", "success");
        r.put("msg", msg);
        return r;
    }

    private static JSONObject error(String msg) {
        JSONObject r = new JSONObject(true);
        r.put("status", "error");
        r.put("msg", msg);
        return r;
    }
}
