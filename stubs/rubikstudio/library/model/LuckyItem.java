// Stand-in for the lucky wheel library's item: the text on a slice and its colour.
package rubikstudio.library.model;

public class LuckyItem {
    public String topText;
    public int color;
}
