/*
 * Polyline carrying two Terminal references. For each source, Save writes the owner name and then
 * the terminal name, or a single empty string when there is no source or owner. Load reads the
 * terminal name only after a non-empty owner name, so the two sides stay aligned. Load rebuilds
 * terminals with names only, and bindSourceNames must run afterwards to look the owners up by name
 * in a GraphObject.
 */
package RalraVio.GUI;

import RalraVio.GUI.BaseDraw.DrawContext;
import RalraVio.GUI.BaseDraw.PolyLine;
import RalraVio.GUI.link.Terminal;

import com.zalnovia.univers.interfaces.XArchive;

import java.awt.Graphics2D;

/**
 * 有两个变量源(值)
 */
public class TwoSourceDraw extends PolyLine
{
  /**
   * 变量源
   */
  public Terminal xSource;
  public Terminal ySource;

  private String xSourceName = "";
  private String ySourceName = "";

  public void setXSource(Terminal _value) {
	  xSource = _value;
  }
  
  public void setYSource(Terminal _value) {
	  ySource = _value;
  }  

  public TwoSourceDraw()
  {
  	m_iDrawObType = 50;
  }
  
  public Object Clone(boolean _bDeep)
  {
  	TwoSourceDraw pa = new TwoSourceDraw();
  	pa.Copy(this,_bDeep);
  	// The terminals are shared with the clone, not copied.
  	pa.xSource = xSource;
  	pa.ySource = ySource;
  	pa.xSourceName = xSourceName;
  	pa.ySourceName = ySourceName;
    return pa;
  }

  public boolean Save(XArchive f, int _iVer, int _iVarType)
  {
  	try
  	{
	    super.Save(f, _iVer, _iVarType);
			if (xSource != null && xSource.owner != null) {
				f.writeString(xSource.owner.strName);
		    f.writeString(xSource.name);
			} else {
				f.writeString("");
			}

			if (ySource != null && ySource.owner != null) {
				f.writeString(ySource.owner.strName);
		    f.writeString(ySource.name);
			} else {
				f.writeString("");
			}			  
  	}
  	catch (java.io.IOException e)
  	{
  		return false;
  	}
  	return true;
  }

  public boolean Load(XArchive f, int _iVer, int _iVarType)
  {
  	try
  	{
	    super.Load(f, _iVer, _iVarType);
	    
	    xSourceName = f.readString();
			if (xSourceName.length() != 0) {
				xSource = new Terminal();
				xSource.name = f.readString();
			}
			ySourceName = f.readString();
			if (ySourceName.length() != 0) {
				ySource = new Terminal();
				ySource.name = f.readString();
			}  	    
    }
  	catch (java.io.IOException e)
  	{
  		return false;
  	}
  	return true;
  }

  /**
   * Uses the names read by Load or copied by Clone; setXSource and setYSource do not change them.
   * _owner must be non-null whenever either source exists.
   */
  public void bindSourceNames(GraphObject _owner) {
  	if (xSource != null) {
  		xSource.owner = _owner.GetDrawObjByName(xSourceName);
  	}
  	
  	if (ySource != null) {
  		ySource.owner = _owner.GetDrawObjByName(ySourceName);
  	}
  }
  
	public void Render(Graphics2D g,double zoomRatio,DrawContext dc)
  {
		if ((xSource != null) && ySource != null) {
			
		}
		
    super.Render(g,zoomRatio, dc);
  }
}
