// Stand-in for the lucky wheel library's item, under the names its callers use: a, the text; b, the colour.
package rubikstudio.library.f;

public class a {
    public String a;
    public int b;
}
