/*
 * Plain holder that pairs an object's name with its path; both fields start as null and change
 * only through the setters.
 */
package color.flash.announcer.led.data.models;

public class DirectoryDataTheme {

    private String objName;
    private String objPath;

    public String getObjName() {
        return objName;
    }

    public void setObjName(String objName) {
        this.objName = objName;
    }

    public String getObjPath() {
        return objPath;
    }

    public void setObjPath(String objPath) {
        this.objPath = objPath;
    }

}
