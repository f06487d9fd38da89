/*
 * A bean holding a string id, korean text and english text, with a getter and setter for each;
 * unlike Item, its fields are private and its id is a string.
 */
package app.model;

/**
 * One exam row of the content database, filled by ContentDao.getExams.
 */
public class Exam extends BaseItem {

    private String id;
    private String korean;
    private String english;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getKorean() {
        return korean;
    }

    public void setKorean(String korean) {
        this.korean = korean;
    }

    public String getEnglish() {
        return english;
    }

    public void setEnglish(String english) {
        this.english = english;
    }
}
