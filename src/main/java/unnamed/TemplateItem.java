/*
 * Wraps the drawable resource id of one template; the id is fixed when the object is built.
 */
package unnamed;

public class TemplateItem {
    private final int imageResource;

    public TemplateItem(int imageResource) {
        this.imageResource = imageResource;
    }

    public int getImageResource() {
        return imageResource;
    }
}
