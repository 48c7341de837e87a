package app.model;

/**
 * One currency row. Id, flag URL, name and symbol are kept as text, and selected is the only
 * typed field. Unlike the other models, it is not Parcelable.
 */
public class LineSummary {

    private String id;
    private String flagUrl;
    private String name;
    private String symbol;
    private boolean selected ;

    public LineSummary(String id, String flagUrl, String name, String symbol , boolean selected) {
        this.id = id;
        this.flagUrl = flagUrl;
        this.name = name;
        this.symbol = symbol;
        this.selected = selected;
    }

    public String getFlagUrl() {
        return flagUrl;
    }

    public String getName() {
        return name;
    }

    public String getSymbol() {
        return symbol;
    }

    public String getId() {
        return id;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

}
