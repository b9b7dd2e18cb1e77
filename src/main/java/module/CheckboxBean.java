/*
 * Pairs a text label with an int position; index defaults to 0 and letter to null until set.
 */
package module;

public class CheckboxBean {
    private String letter;
    private int index;

    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
