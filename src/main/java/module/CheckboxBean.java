package module;

public class CheckboxBean {
    private String Asses;
    /**
     * Defaults to 0, so an unset index looks the same as position 0.
     */
    private int index;

    public String getAsses() {
        return Asses;
    }

    public void setAsses(String asses) {
        Asses = asses;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
