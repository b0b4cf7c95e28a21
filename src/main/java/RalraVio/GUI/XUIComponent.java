/*
 * XUIComponent wraps one BaseDrawOb and adds a short control-flag word on top of it, while
 * geometry, properties, naming and persistence are forwarded to the draw object. Bits 1 to 3 are
 * mark, select and edit-lock, bit 4 is the hide bit used by ShowMe1 and HideMe1, and SetBitFlag
 * reaches bits 4 to 15. Most methods dereference m_pDrawOb, so a draw object must come from the
 * constructor, SetDrawObject, Copy or Load before they are called.
 */
package RalraVio.GUI;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.StatefulComponent;
import RalraVio.World.ObjectKey;
import RalraVio.World.WorldManager2;

import com.zalnovia.DCSHMI.Editor.design.EditableElement;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.XArchive;

import java.awt.geom.Rectangle2D;
import java.io.IOException;

/**
 * <p>Description: VCOM中一个元件的对象类</p>
 */
public final class XUIComponent extends StatefulComponent implements EditableElement
{
	/**
	 * Starts with every control flag cleared, so the component is unmarked, unselected, unlocked
	 * and shown.
	 */
	public XUIComponent(BaseDrawOb pDrawOb)
	{
		m_pDrawOb = pDrawOb;
		m_ControlFlag = 0;
	}

	/**
	 * Leaves m_pDrawOb null, so SetDrawObject, Copy or Load has to supply one before any
	 * forwarding method runs.
	 */
	public XUIComponent()
	{

	}

	///---- 方法 function definition
	public void SetComName(String strName){ m_pDrawOb.strName = strName; }
	protected short m_ControlFlag;
	/**
	 * Clears only the hide bit; for example flags 0x14 (select and hide) become 0x04.
	 */
	public void ShowMe1(){ m_ControlFlag = (short)(m_ControlFlag & (~COMPONENT_CFLAG_HIDE));};
	public String GetComName(){ return m_pDrawOb.strName; }
    public void HideMe1(){ m_ControlFlag = (short)(m_ControlFlag | COMPONENT_CFLAG_HIDE);}
    public BaseDrawOb GetDrawObject()
	{
		return m_pDrawOb;
	}
    /**
     * A null argument is refused and leaves the current draw object in place.
     */
    public boolean SetDrawObject(BaseDrawOb pDrawOb)
	{
		if(pDrawOb == null)return false;

		if(m_pDrawOb != null)
		{
			m_pDrawOb = null;
		}

		m_pDrawOb = pDrawOb;

		return true;
	}

    public void SetIfMarked(boolean bFlag)
	{
		if(bFlag)
			m_ControlFlag |= COMPONENT_CFLAG_MARK;
		else
			m_ControlFlag &= ~COMPONENT_CFLAG_MARK;

		return;
	}
	public boolean GetIfMarked()
	{
		if((m_ControlFlag & COMPONENT_CFLAG_MARK) != 0)
			return true;
		return false;
	}

    public void SetIfSelected(boolean bFlag)
	{
		if(bFlag)
			m_ControlFlag |= COMPONENT_CFLAG_SELECT;
		else
		{
			m_ControlFlag &= ~COMPONENT_CFLAG_SELECT;

			// Deselecting a table component also clears the selection in the table's layout.
			if(m_pDrawOb instanceof TableDrawOb)
			{
				//关闭选择时要关闭表格编辑器
				((TableDrawOb)m_pDrawOb).getLayout().clearSelection();
			}
		}

		return;
	}
	public boolean GetIfSelected()
	{
		if((m_ControlFlag & COMPONENT_CFLAG_SELECT) != 0)
			return true;
		return false;
	}

    public void SetIfEditLocked(boolean bFlag)
	{
		if(bFlag)
			m_ControlFlag = (short)(m_ControlFlag | COMPONENT_CFLAG_EDITLOCK);
		else
			m_ControlFlag = (short)(m_ControlFlag & ~COMPONENT_CFLAG_EDITLOCK);

		return;
	}
	public boolean GetIfEditLocked()
	{
		if((m_ControlFlag & COMPONENT_CFLAG_EDITLOCK) != 0)
			return true;
		return false;
	}

	/**
	 * Bits 0 to 3 are refused; for bit 15 the result is stored as a negative short, and IsBitSet
	 * still reads it back because the sign extension keeps bit 15 set.
	 */
	public boolean SetBitFlag(int nPos,boolean b)
	{
		if(nPos <4||nPos >15)//0..3 are reserved for system control
			return false;

		if(b)
			m_ControlFlag |= (1<<nPos);
		else
			m_ControlFlag &= ~(1<<nPos);

		return true;
	}

	public boolean IsBitSet(int nPos)
	{
		if(nPos <4||nPos >15)
			return false;

		if((m_ControlFlag & (1<<nPos)) != 0)
			return true;

		return false;
	}

	///**** for serilization
	@Override
	public boolean Copy(Object pOb, boolean isDeepCopy)
	{
		// With no draw object of its own, the component gets a deep clone of the source's draw
		// object; otherwise the source's data is deep-copied into the existing one.
		XUIComponent pCom = (XUIComponent)pOb;
		if(m_pDrawOb == null)
		{
			m_pDrawOb = (BaseDrawOb)pCom.GetDrawObject().Clone(true);
		}
		else
		{
			m_pDrawOb.Copy(pCom.GetDrawObject(), true);
		}
		return true;
	}
	@Override
	public Object Clone(boolean isDeepCopy)
	{
		// The new component first receives a cloned draw object, and Copy then copies the source's
		// draw object into that clone with deep copy.
		XUIComponent pObj = new XUIComponent();
		pObj.SetDrawObject((BaseDrawOb)m_pDrawOb.Clone(isDeepCopy));
		pObj.Copy(this, isDeepCopy);
		return pObj;
	}
	public boolean Save(XArchive ar, short nOpenMode, short nVer, String strAttachFolder)
	{
		try
		{
			// The type code is written before the data, because Load reads it first to choose
			// which draw object to build.
			ar.writeInt(m_pDrawOb.GetDrawObType());
			m_pDrawOb.Save(ar, nOpenMode, nVer);

			return true;
		} catch (IOException ie)
		{
			return false;
		}
	}
	/**
	 * Returns false if the type code yields no draw object or the archive throws IOException, so
	 * the archive may be left part-way through the record.
	 */
	public boolean Load(XArchive ar, short nOpenMode, short nVer)
	{
		try
		{
			int ntemp = ar.readInt();
			m_pDrawOb = BaseDrawOb.CreateDrawObByType(ntemp, null, null, null);

			if(m_pDrawOb == null) return false;

			m_pDrawOb.Load(ar, nOpenMode, nVer);

			//加载后立刻应用SDM
			m_pDrawOb.applyCSS();
			// The style model's renderer is attached only when the applied style produced both a
			// model and a renderer.
			if(m_pDrawOb.classStyleModel!=null)
			{
				if(m_pDrawOb.classStyleModel.renderer!=null)
				{
					m_pDrawOb.classStyleModel.renderer.attach(m_pDrawOb);
				}
			}


			// Records at version 0x0132 or later end here; older ones may carry trailing fields.
			if(nVer>=0x0132)
			{

			}
			else
			{
				// For example nVer 0x0100 reads a flag int, then an ObjectKey if the flag is
				// nonzero, and then the extra int at 0x00FB, which is discarded.
				if(nVer>=0x00DA)
				{
					ntemp = ar.readInt();
					if(ntemp != 0)
					{
						ObjectKey key=new ObjectKey();
						key.load(ar);
						m_pDrawOb.realOBj=WorldManager2.getInstance().findObjectByKey(key);
					}
				}
				if(nVer>=0x00FB)
				{
					ntemp = ar.readInt();
				}
			}
			return true;
		} catch (IOException ie)
		{
			return false;
		}
	}


	@Override
	public boolean getPropTbl(PropertiesTblObj obj)
	{
		super.getPropTbl(obj);
		m_pDrawOb.getPropTbl(obj);
		return true;
	}
	@Override
	public Object getProp(String category, String prop)
	{
		// The first non-null answer wins: superclass, then draw object, then the component-name
		// property.
		Object obj=super.getProp(category,prop);
		if(obj!=null)return obj;
		obj=m_pDrawOb.getProp(category,prop);
		if(obj!=null)return obj;
		if(prop.equals(RM.gs("元件名称")))
		{
			return m_pDrawOb.strName;
		}
		return null;
	}
	@Override
	public boolean dispatchProps(String category, String prop, Object para)
	{
		if(super.dispatchProps(category,prop, para))return true;
		// An exception from the draw object is swallowed, so the component-name check below still
		// runs.
		try
		{
			if(m_pDrawOb.dispatchProps(category, prop,para))return true;
		}catch(Exception e)
		{
		}
		if(prop.equals(RM.gs("元件名称")))
		{
			m_pDrawOb.strName=para.toString();
			return true;
		}
		return false;
	}
	@Override
	public String toString()
	{
		return m_pDrawOb.strName;
	}

	@Override
	public Object getPropConstraintPara(String pn)
	{
		return m_pDrawOb.getPropConstraintPara(pn);
	}


	public Rectangle2D GetRect(double zoombase)
	{
		return m_pDrawOb.GetRect(zoombase);
	}

	public Rectangle2D GetRefreshRect(double zoombase)
	{
		return m_pDrawOb.GetRefreshRect(zoombase);
	}

	protected BaseDrawOb m_pDrawOb;


	public static final short COMPONENT_STATE_NEW				= 0;
	public static final short COMPONENT_STATE_NORMAL 			= 1;
	public static final short COMPONENT_STATE_MODIFIED			= 3;
	public static final short COMPONENT_STATE_LOCKED			= 4;
	public static final short COMPONENT_STATE_RUN               = 5;
	public static final short COMPONENT_STATE_SLEEP		        = 6;
	public static final short COMPONENT_STATE_READY             = 7;
	public static final short COMPONENT_STATE_OK				= 8;
	public static final short COMPONENT_STATE_UNSTEABLE			= 9;

	public static final int COMPONENT_CFLAG_MARK				= 1<<1;      /**< 元件被标记 */
		public static final int COMPONENT_CFLAG_SELECT				= 1<<2;      /**< 元件被选择 */
		public static final int COMPONENT_CFLAG_EDITLOCK			= 1<<3;      /**< 元件被加锁，不能编辑 */
			public static final int COMPONENT_CFLAG_HIDE				= 1<<4;      /**< 显示时该元件不被显示 */
			public static final int COMPONENT_CFLAG_ENABLEOBJEDIT			= 1<<5;      //BIT5：元件对象允许编辑标志


	protected static final int		COMP_BIT_ALARM		= 13;

}
