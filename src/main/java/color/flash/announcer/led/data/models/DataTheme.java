package color.flash.announcer.led.data.models;

/**
 * One theme of the database's "Users" node: its name, its thumbnail's and video's storage names,
 * and their paths. Filled field by field from the node's children.
 */
public class DataTheme {

    private String name;
    private String imgName;
    private String imgPath;
    private String vidName;
    private String vidPath;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImgName() {
        return imgName;
    }

    public void setImgName(String imgName) {
        this.imgName = imgName;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getVidName() {
        return vidName;
    }

    public void setVidName(String vidName) {
        this.vidName = vidName;
    }

    public String getVidPath() {
        return vidPath;
    }

    public void setVidPath(String vidPath) {
        this.vidPath = vidPath;
    }

}
