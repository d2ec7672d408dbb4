/*
 * Plain holder for one entry of the user's own comments: text fields plus a numeric ctime, each
 * with a getter and setter that store and return the value unchanged, with no checks or defaults
 * beyond Java's null and zero.
 */
package com.lanrinix.lovetoy.user;

/**
 * 我的评论 (replyid 为 "0" 表示不是回复)
 */
public class MyCommentListBean {
    private String aid;
    private String username;
    private String pimg;
    private String content;
    private String pic;
    /**
     * The only primitive field, so an entry whose time was never set reads 0 rather than null.
     */
    private long ctime;
    /**
     * Held as text, so the "0" marker is matched with equals on the string, not as a number.
     */
    private String replyid;
    private String replycontent;

    public String getAid() {
        return aid;
    }
    public void setAid(String aid) {
        this.aid = aid;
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

    public String getPic() {
        return pic;
    }
    public void setPic(String pic) {
        this.pic = pic;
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

    public String getReplycontent() {
        return replycontent;
    }
    public void setReplycontent(String replycontent) {
        this.replycontent = replycontent;
    }
}
