/*
 * Collects a named set of property values for a drawing object in three lists: plain properties,
 * driver properties keyed by driver type, and event properties keyed by event id and process type.
 * writeTo and readFrom serialise the name, then each list as a count followed by its entries, so
 * the two must keep the same order. applyTo replays the stored values onto a BaseDrawOb, creating
 * missing drivers and event processes along the way. Each stream method stops silently on an
 * IOException and keeps whatever it had already read or written.
 */
package RalraVio.GUI;

import RalraVio.Base.PropertyValue;

import com.zalnovia.univers.interfaces.XArchive;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public class ObjectPropertySet
{

    /**
     * One event-property value, addressed by event id and process type; in applyTo its label, not
     * propName, is the property name sent to the event process.
     */
    public static class EventEntry
    {

        int eventId;
        int processType;
        String label;
        String propName;
        Object value;

        @Override
        public String toString()
        {
            String eventDesc = GSEventModel.getEventDesc(eventId);
            String processDesc = GSEventProcess.getProcessTypeDesc(processType);
            // The result reads event:process, then the label with no separator before it, then a
            // colon and the value.
            return (new StringBuilder()).append(eventDesc).append(":").append(processDesc).append("").append(label).append(":").append(value.toString()).toString();
        }

        /**
         * Writes eventId, processType, label and propName, then the value in its typed form;
         * readFrom reads them back in exactly this order.
         */
        public void writeTo(XArchive xarchive)
        {
            try
            {
                xarchive.writeInt(eventId);
                xarchive.writeInt(processType);
                xarchive.writeString(label);
                xarchive.writeString(propName);
                PropertyValue typedvalue = PropertyValue.wrap(value);
                typedvalue.writeTo(xarchive);
            }
            catch (IOException ioexception) { }
        }

        public void readFrom(XArchive xarchive)
        {
            try
            {
                eventId = xarchive.readInt();
                processType = xarchive.readInt();
                label = xarchive.readString();
                propName = xarchive.readString();
                // propName is the type hint for decoding the value, which is why it has to be read
                // before the value.
                PropertyValue typedvalue = PropertyValue.readFrom(xarchive, propName);
                value = typedvalue.asObject();
            }
            catch (IOException ioexception) { }
        }

        public EventEntry()
        {
            label = "";
        }

        public EventEntry(int event, int process, String caption, String property, 
                Object obj)
        {
            label = "";
            label = caption;
            eventId = event;
            processType = process;
            propName = property;
            // The value is stored as a PropertyValue copy, not as the caller's object.
            value = PropertyValue.copyValue(obj);
        }
    }

    /**
     * One value for a driver property, aimed at the object's driver of type driverType.
     */
    public static class DriverEntry
    {

        int driverType;
        String propName;
        String key;
        Object value;

        @Override
        public String toString()
        {
            String driverName = DCSDriver.getDriverName(driverType);
            // The result is formatted as driverName==>propName:value.
            return (new StringBuilder()).append(driverName).append("==>").append(propName).append(":").append(value.toString()).toString();
        }

        public void writeTo(XArchive xarchive)
        {
            try
            {
                xarchive.writeInt(driverType);
                xarchive.writeString(propName);
                xarchive.writeString(key);
                PropertyValue typedvalue = PropertyValue.wrap(value);
                typedvalue.writeTo(xarchive);
            }
            catch (IOException ioexception) { }
        }

        public void readFrom(XArchive xarchive)
        {
            try
            {
                driverType = xarchive.readInt();
                propName = xarchive.readString();
                key = xarchive.readString();
                // Here key, not propName, is the type hint passed when decoding the value.
                PropertyValue typedvalue = PropertyValue.readFrom(xarchive, key);
                value = typedvalue.asObject();
            }
            catch (IOException ioexception) { }
        }

        public DriverEntry()
        {
            propName = "";
        }

        public DriverEntry(int driver, String property, String keyName, 
                Object obj)
        {
            propName = "";
            propName = property;
            driverType = driver;
            key = keyName;
            value = PropertyValue.copyValue(obj);
        }
    }

    /**
     * One plain property value together with its declared type name propType.
     */
    public static class PropertyEntry
    {

        String propName;
        String propType;
        Object value;

        @Override
        public String toString()
        {
            // A null value prints as the name directly followed by null, with no colon between
            // them.
            if (value == null)
                return (new StringBuilder()).append(propName).append("null").toString();
            else
                return (new StringBuilder()).append(propName).append(":").append(value.toString()).toString();
        }

        public void writeTo(XArchive xarchive)
        {
            try
            {
                xarchive.writeString(propName);
                xarchive.writeString(propType);
                PropertyValue typedvalue = PropertyValue.wrap(value);
                // The value's kind code is written ahead of the value; readFrom reads this int and
                // discards it, decoding with propType instead.
                xarchive.writeInt(typedvalue.getKind());
                typedvalue.writeTo(xarchive);
            }
            catch (IOException ioexception) { }
        }

        public void readFrom(XArchive xarchive)
        {
            try
            {
                propName = xarchive.readString();
                propType = xarchive.readString();
                // Consumes the kind code written by writeTo, so that the stream stays aligned for
                // the value that follows.
                xarchive.readInt();
                PropertyValue typedvalue = PropertyValue.readFrom(xarchive, propType);
                value = typedvalue.asObject();
            }
            catch (IOException ioexception) { }
        }

        public PropertyEntry()
        {
            propName = "";
        }

        public PropertyEntry(String property, String type, Object obj)
        {
            propName = "";
            propName = property;
            propType = type;
            value = PropertyValue.copyValue(obj);
        }
    }


    public String name;
    /**
     * Raw lists: propertyEntries holds PropertyEntry objects, driverEntries holds DriverEntry
     * objects and eventEntries holds EventEntry objects, and writeTo and applyTo cast to these
     * types.
     */
    public ArrayList propertyEntries;
    public ArrayList driverEntries;
    public ArrayList eventEntries;

    public ObjectPropertySet()
    {
        name = "";
        propertyEntries = new ArrayList();
        driverEntries = new ArrayList();
        eventEntries = new ArrayList();
    }

    public void writeTo(XArchive xarchive)
    {
        try
        {
            xarchive.writeString(name);
            xarchive.writeInt(propertyEntries.size());
            for (Iterator iterator = propertyEntries.iterator(); iterator.hasNext(); ((PropertyEntry)iterator.next()).writeTo(xarchive));
            xarchive.writeInt(driverEntries.size());
            for (Iterator iterator1 = driverEntries.iterator(); iterator1.hasNext(); ((DriverEntry)iterator1.next()).writeTo(xarchive));
            xarchive.writeInt(eventEntries.size());
            for (Iterator iterator2 = eventEntries.iterator(); iterator2.hasNext(); ((EventEntry)iterator2.next()).writeTo(xarchive));
        }
        catch (IOException ioexception) { }
    }

    /**
     * Appends the entries it reads to the current lists without clearing them first. For example,
     * a set that already holds two property entries and reads a stream with three ends up with
     * five.
     */
    public void readFrom(XArchive xarchive)
    {
        try
        {
            name = xarchive.readString();
            // Each count comes straight before the entries of its own list, mirroring writeTo.
            int i = xarchive.readInt();
            for (int j = 0; j < i; j++)
            {
                PropertyEntry propertyentry = new PropertyEntry();
                propertyentry.readFrom(xarchive);
                propertyEntries.add(propertyentry);
            }

            int k = xarchive.readInt();
            for (int l = 0; l < k; l++)
            {
                DriverEntry driverentry = new DriverEntry();
                driverentry.readFrom(xarchive);
                driverEntries.add(driverentry);
            }

            int i1 = xarchive.readInt();
            for (int j1 = 0; j1 < i1; j1++)
            {
                EventEntry evententry = new EventEntry();
                evententry.readFrom(xarchive);
                eventEntries.add(evententry);
            }

        }
        catch (IOException ioexception) { }
    }

    /**
     * The value is copied through PropertyValue.copyValue, so later changes to obj do not alter the
     * entry.
     */
    public void addProperty(String propName, String propType, Object obj)
    {
        PropertyEntry propertyentry = new PropertyEntry();
        propertyentry.propName = propName;
        propertyentry.propType = propType;
        propertyentry.value = PropertyValue.copyValue(obj);
        propertyEntries.add(propertyentry);
    }

    /**
     * Appends without looking for an existing entry with the same driver type and name; applyTo
     * dispatches any such duplicates in list order, so the later one is dispatched last.
     */
    public void addDriverProperty(int driverType, String propName, String key, Object obj)
    {
        DriverEntry driverentry = new DriverEntry();
        driverentry.propName = propName;
        driverentry.driverType = driverType;
        driverentry.key = key;
        driverentry.value = PropertyValue.copyValue(obj);
        driverEntries.add(driverentry);
    }

    public void addEventProperty(int eventId, int processType, String label, String propName, Object obj)
    {
        EventEntry evententry = new EventEntry();
        evententry.label = label;
        evententry.eventId = eventId;
        evententry.processType = processType;
        evententry.propName = propName;
        evententry.value = PropertyValue.copyValue(obj);
        eventEntries.add(evententry);
    }

    /**
     * Applies plain properties first, then driver properties, then event properties, each list in
     * insertion order, and every dispatch passes an empty string as the first argument.
     */
    public void applyTo(BaseDrawOb basedrawob)
    {
        for (Iterator iterator = propertyEntries.iterator(); iterator.hasNext();)
        {
            PropertyEntry propertyentry = (PropertyEntry)iterator.next();
            basedrawob.dispatchProps("", propertyentry.propName, propertyentry.value);
        }

        for (Iterator iterator1 = driverEntries.iterator(); iterator1.hasNext();)
        {
            DriverEntry driverentry = (DriverEntry)iterator1.next();
            // Reuses the object's driver of this type if it has one; otherwise it adds one and
            // sends the value to the new driver.
            DCSDriver dcsdriver = basedrawob.getDriverByType(driverentry.driverType);
            if (dcsdriver != null)
            {
                dcsdriver.dispatchProps("", driverentry.propName, driverentry.value);
            } else
            {
                DCSDriver dcsdriver1 = basedrawob.addDriver(driverentry.driverType);
                dcsdriver1.dispatchProps("", driverentry.propName, driverentry.value);
            }
        }

        for (Iterator iterator2 = eventEntries.iterator(); iterator2.hasNext();)
        {
            EventEntry evententry = (EventEntry)iterator2.next();
            // An existing event process only takes the value when its type matches the entry's
            // processType; on a mismatch the entry is skipped and the process is kept. For
            // example, an entry for process type 2 on an event whose process has type 1 is
            // dropped.
            GSEventProcess gseventprocess = basedrawob.getEventProcess(evententry.eventId);
            if (gseventprocess != null)
            {
                if (gseventprocess.getGpType() == evententry.processType)
                    gseventprocess.dispatchProps("", evententry.label, evententry.value);
            } else
            {
                // When the event has no process yet, one is created with the entry's process type,
                // so it always receives the value.
                GSEventProcess gseventprocess1 = basedrawob.addEventProcess(evententry.eventId, evententry.processType);
                gseventprocess1.dispatchProps("", evententry.label, evententry.value);
            }
        }

    }

    public String getName()
    {
        return name;
    }

    public void setName(String newName)
    {
        name = newName;
    }

    /**
     * Returns only the name, so an unnamed set prints as an empty string.
     */
    @Override
    public String toString()
    {
        StringBuilder stringbuilder = new StringBuilder(name);
        return stringbuilder.toString();
    }
}
