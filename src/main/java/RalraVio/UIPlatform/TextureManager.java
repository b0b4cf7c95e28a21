/*
 * Keeps named tiling paints built from the texture images returned by X2.getCRAServer(), hands
 * them out by name with a fallback, and lists the names for property editors. loadTextures fills
 * the map, so lookups made before it is called find nothing.
 */
package RalraVio.UIPlatform;

import RalraVio.Base.X2;
import RalraVio.Base.NamedImage;
import RalraVio.Base.PropConstraint;
import RalraVio.Base.XProperty;
import RalraVio.GUI.TextureProvider;
import RalraVio.i18n.MyResourceManager;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Set;
import java.util.Vector;

/**
 * 实现纹理提供样例
 */

public class TextureManager implements TextureProvider , PropConstraint.Callbacks.StringEnumProvider{




	/**
	 * Maps texture name to TexturePaint; a later image with the same name replaces an earlier one.
	 */
	public HashMap textures = new HashMap();

	@Override
	public TexturePaint getTexture(String key){
		TexturePaint tp = (TexturePaint)textures.get(key);
		if(tp != null)
			return tp;
		if(textures.size() != 0)
			return (TexturePaint)textures.values().iterator().next();
		return null;
	}

	public boolean loadTextures(){
		NamedImage[] images = X2.getCRAServer().getAllTextures();
		if(images != null){
			for (int i =0; i < images.length;i++) {
				NamedImage image = images[i];
				if(image.image != null){
					// Each image is copied at its own size into an RGB buffer, so transparency is
					// not kept. The anchor rectangle of that same size makes the tile repeat every
					// width by height pixels, and entries with no image are skipped.
					int width = (int)(image.image.getWidth(null)*1.0);
					int height = (int)(image.image.getHeight(null)*1.0);
					BufferedImage bi = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
					Graphics2D g2d = (Graphics2D)bi.getGraphics();
					g2d.drawImage(image.image, 0, 0,null);
					TexturePaint texture = new TexturePaint(bi,new Rectangle(0, 0, width, height));
					textures.put(image.name, texture);
				}
			}
		}
		return true;
	}

	@Override
	public Vector getStringEnum(String resolvedName, XProperty property) {
		//读取texture列表
		Set keys = textures.keySet();
		Vector vstr = new Vector();
		vstr.add(MyResourceManager.None);
		for(String key: (Set<String>)keys){
			vstr.add(key);
		}
		return vstr;
	}

		public Vector getTextureNames(){
			//读取texture列表
			Set keys = textures.keySet();
			Vector vstr = new Vector();
			for(String key: (Set<String>)keys){
				vstr.add(key);
			}
			return vstr;

	}

}
