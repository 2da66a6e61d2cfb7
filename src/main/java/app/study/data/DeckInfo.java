/*
 * Plain holder for a deck's id, name and front and back speech settings, all public and mutable.
 */
package app.study.data;

public class DeckInfo {

    public long deckId;
    public String name;
    public String speakFront;
    public String speakBack;

    public DeckInfo(String name, String speakFront, String speakBack, long deckId) {
        this.deckId = deckId;
        this.name = name;
        this.speakFront = speakFront;
        this.speakBack = speakBack;
    }
}
