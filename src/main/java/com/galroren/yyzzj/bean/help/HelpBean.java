/*
 * Holds one help entry: the question, the answer text, an images string and an isopen flag.
 */
package com.galroren.yyzzj.bean.help;

public class HelpBean {
    private String question;
    private String answer;
    private String images;
    /**
     * A plain boolean that stays false until it is set. Its getter is named getIsopen rather than
     * isIsopen.
     */
    private boolean isopen;

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public boolean getIsopen() {
        return isopen;
    }

    public void setIsopen(boolean isopen) {
        this.isopen = isopen;
    }
}
