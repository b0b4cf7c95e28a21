/*
 * Sets up and drives a small 3D scene for a GraphCanvas. onDeviceEvent configures the camera,
 * loads materials, an ASCII font and two equipments from config files under basePath, and inserts
 * both equipments into the scene. Until it runs, equipment and bigEquipment are null, which D3Draw
 * checks for and onKeyEvent does not. getEquipments returns them in fixed order, small then big,
 * and D3Draw writes the same values into both. onKeyEvent moves and turns the camera, and
 * updateDevice refreshes it.
 */
package RalraVio.GUI.D3;

import com.zalnovia.JSF3D.Draw.Operation.DeviceEventHandler;
import com.zalnovia.JSF3D.Draw.Operation.DrawElement;
import com.zalnovia.JSF3D.Draw.Operation.JSFEquipment;
import com.zalnovia.JSF3D.Draw.Operation.JSFMaterialManager;
import com.zalnovia.JSF3D.Draw.Operation.JSFStringDisplayElement;
import com.zalnovia.JSF3D.Graph.Device.JSFGraphDevice;
import com.zalnovia.JSF3D.Graph.View.JSFAsciiFontDevice;
import com.zalnovia.JSF3D.Graph.View.JSFCamera;
import com.zalnovia.JSF3D.Graph.View.JSFSceneManager;
import com.zalnovia.JSF3D.Graph.View.JSFWorldManager;

import java.awt.event.KeyEvent;

public class SceneController implements DeviceEventHandler {
    /**
     * Created in the constructor; public, so callers may replace it.
     */
    public JSFCamera camera = null;
    public JSFEquipment equipment = null;
    public JSFEquipment bigEquipment = null;
    /**
     * Grows by 0.1 on each press of key 8.
     */
    protected float displayValue = 0;
    /**
     * Each file name is appended after a backslash, e.g. basePath "base" gives "base\" followed by
     * Box.cfg.
     */
    protected String basePath;

    public SceneController(String fileName) {
        camera = new JSFCamera("FirstCamera");
        basePath = fileName;
    }

    /**
     * A new two-slot array on every call; the slots stay null until onDeviceEvent assigns the
     * fields.
     */
    public JSFEquipment[] getEquipments() {
        JSFEquipment equips[] = new JSFEquipment[2];
        equips[0] = equipment;
        equips[1] = bigEquipment;
        return equips;
    }

    public void attachDevice(JSFGraphDevice device) {
    }

    /**
     * All set-up is skipped when the device has no scene manager.
     */
    public void onDeviceEvent(JSFGraphDevice device, int nClientWidth, int nClientHeight) {
        JSFSceneManager scene_mgr = device.getSceneManager();
        JSFMaterialManager mat_mgr = device.getMaterialManager();
        JSFWorldManager world_mgr = device.getWorldManager();
        if (scene_mgr != null) {
            scene_mgr.addCamera(camera);

            if (camera != null) {
                // The viewport follows the client size; the clip range is 0.01 to 100 with a
                // horizontal field of view of 35.
                camera.setSize(nClientWidth, nClientHeight);
                camera.setFarPlane(100.0f);
                camera.setNearPlane(0.01f);
                camera.setHorizontalFov(35.0f);
                {
                    // Materials and the font are loaded before the equipments, and all three read
                    // from the same folder and the same Java3DConstID.chr file.
                    boolean bRet = mat_mgr.loadResource(basePath + "\\", "Material.cfg", "Java3DConstID.chr");
                }

                JSFAsciiFontDevice font_device = new JSFAsciiFontDevice();

                scene_mgr.attachFont(font_device);
                {
                    int bRet = font_device.loadResource(basePath + "\\", "AsciiFont.cfg", "Java3DConstID.chr");
                    bRet = 1;
                }

                {
                    // Two instances are built from the same Box.cfg, which is why D3Draw finds
                    // matching element names in both.
                    JSFEquipment _equip = new JSFEquipment("BSB");
                    JSFEquipment _big_equip = new JSFEquipment("BigSB");

                    boolean bRet = _equip.loadResource(basePath + "\\", "Box.cfg", "Java3DConstID.chr", device);
                    bRet = _big_equip.loadResource(basePath + "\\", "Box.cfg", "Java3DConstID.chr", device);

                    _equip.setPosition(0.0f, 0.0f, 0.0f);
                    _equip.updateLocalSpace();

                    // The second box is turned 45 about the Y axis and placed one unit back along
                    // z; updateLocalSpace applies each pose after it is set.
                    _big_equip.setYAxis(45.0f);
                    _big_equip.setPosition(0.0f, 0.0f, -1.0f);
                    _big_equip.updateLocalSpace();

                    camera.updateCamera();

                    scene_mgr.setBackgroundColor(1f, 0.8f, 0.8f, 0.3f);

                    // The fields are assigned only after both nodes are inserted, so getEquipments
                    // exposes the equipments once they are in the scene.
                    scene_mgr.insertNode("/Room/", _equip);
                    scene_mgr.insertNode("/Room/", _big_equip);
                    equipment = _equip;
                    bigEquipment = _big_equip;
                    {
                        DrawElement element = null;
                        DrawElement elements[] = _equip.getElements(false);
                        if (elements != null) {
                            for (int i = 0; i < elements.length; i++) {
                                element = elements[i];
                                if (element != null)
                                    if (element.getType() == 1)
                                        element = element;
                            }
                        }
                    }
                    // Transforms are recomputed after the insertions so the new nodes take their
                    // set positions.
                    scene_mgr.updateTransform();
                    world_mgr.updateMovingObjects();
                }
            }
        }
    }

    public void detachDevice(JSFGraphDevice device) {

    }

    /**
     * Returns 1 when the key was handled and -1 otherwise; every camera change is followed by
     * updateCamera. Steps are 0.1 for moving, 1 for vertical turns and 5 for horizontal turns.
     */
    public int onKeyEvent(KeyEvent e) {
        int iRet = -1;

        switch (e.getKeyCode()) {
            case KeyEvent.VK_UP:
                camera.moveForward(-0.1f);
                camera.updateCamera();
                iRet = 1;
                break;
            case KeyEvent.VK_DOWN:
                camera.moveBackward(-0.1f);
                camera.updateCamera();
                iRet = 1;
                break;
            case KeyEvent.VK_HOME:
                camera.turnVertical(1.0f);
                camera.updateCamera();
                iRet = 1;
                break;
            case KeyEvent.VK_END:
                camera.turnVertical(-1.0f);
                camera.updateCamera();
                iRet = 1;
                break;
            case KeyEvent.VK_RIGHT:
                camera.turnHorizontal(5.0f);
                camera.updateCamera();
                iRet = 1;
                break;
            case KeyEvent.VK_LEFT:
                camera.turnHorizontal(-5.0f);
                camera.updateCamera();
                iRet = 1;
                break;
            case KeyEvent.VK_8:
                DrawElement element;

                // Throws NullPointerException if onDeviceEvent has not yet set equipment. Three
                // presses show about 0.3.
                element = equipment.getElement("StrDisplay_1");
                if (element != null) {
                    displayValue += 0.1f;
                    ((JSFStringDisplayElement) element).setValue(displayValue);
                    camera.updateCamera();

                    // Stays -1 when the element is absent, so the key counts as unhandled.
                    iRet = 1;
                }
                break;
            default:
                iRet = -1;
                break;
        }

        return iRet;
    }

    public void reset() {
    }

    /**
     * Always returns 0 after refreshing the camera.
     */
    public int updateDevice(JSFGraphDevice device) {
        int iRet = 0;

        if (camera != null)
            camera.updateCamera();

        return iRet;
    }
}
