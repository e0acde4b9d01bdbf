/*
 * Carries what is to be shared: title, text, link and image address, each with a plain getter and
 * setter. Nothing is checked, and any field never set reads as null.
 */
package belderex.jigaoer.sharesdk;

/**
 * 分享内容：标题、文字、链接、图片地址
 */
public class ShareModel {
    private String title;
    private String text;
    private String url;
    private String imageUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
