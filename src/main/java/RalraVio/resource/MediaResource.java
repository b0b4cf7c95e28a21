package RalraVio.resource;

import com.zalnovia.toolkits.utils.RM;

import java.awt.Image;

public class MediaResource extends Resource {

    private Image image;

    public MediaResource(String sName, String sType) {
        super(sName, sType);
    }

    public Object getObject() {
        return (Object) image;
    }

    public void setObject(Object obj) {
        this.image = (Image) obj;
    }

    public void setImage(Image img) {
        this.image = img;
    }

    public Image getImage() {
        return image;
    }

    public String getPath() {
        return "Graph://" + name;
    }

    public String toString() {

        // Any other type code falls through both checks and yields an empty string.
        String result = "";
        if (type.equals(Resource.COMP_MEDIA_TYPE)) {
            result = RM.gs("图库媒体:") + "\n"
                    + "name:" + name;
        } else if (type.equals(Resource.GRAPH_MEDIA_TYPE)) {
            result = RM.gs("画面媒体:") + "\n"
                    + "name:" + name;
        }

        return result;
    }

}
