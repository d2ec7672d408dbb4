package com.lanrinix.lovetoy.article;

/**
 * 文章评论 (回复时带被回复评论的 id, 作者和内容)
 */
public class CommentListBean {
    private String id;
    private String aid;
    private String uid;
    private String username;
    private String pimg;
    private String content;
    private long ctime;
    private String replyid;
    private String replyname;
    private String replycontent;

    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }

    public String getAid() {
        return aid;
    }
    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getUid() {
        return uid;
    }
    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }
    public void setUsername(String username) {
        this.username = username;
    }

    public String getPimg() {
        return pimg;
    }
    public void setPimg(String pimg) {
        this.pimg = pimg;
    }

    public String getContent() {
        return content;
    }
    public void setContent(String content) {
        this.content = content;
    }

    public long getCtime() {
        return ctime;
    }
    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

    public String getReplyid() {
        return replyid;
    }
    public void setReplyid(String replyid) {
        this.replyid = replyid;
    }

    public String getReplyname() {
        return replyname;
    }
    public void setReplyname(String replyname) {
        this.replyname = replyname;
    }

    public String getReplycontent() {
        return replycontent;
    }
    public void setReplycontent(String replycontent) {
        this.replycontent = replycontent;
    }
}
