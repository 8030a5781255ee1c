package misc.conference.miscconference.data;

/**
 * One sponsor: its name, its logo (a drawable id) and its link. An empty url means no link.
 */
public class Sponsors {
    String name;
    int image;
    String url;

    public Sponsors(String name, int image, String url) {
        this.name = name;
        this.image = image;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public int getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }
}
