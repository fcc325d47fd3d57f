/*
 * Checks that the autopilot value types survive a write to an Android Parcel and a read back with
 * every field intact. roundTrip writes an object, rewinds the parcel and rebuilds the object with
 * the type's CREATOR. Each assertion therefore compares a freshly read copy with the values given
 * to the constructor. The first test also pins how ResourceType.fromString maps strings. The
 * second test covers resources, configs, both kinds of event and the topic status string.
 */
package net.vallara.autopilot;

import static org.junit.Assert.*;

import android.os.Parcel;
import android.os.Parcelable;

import net.vallara.autopilot.base.data.topic.x.*;
import net.vallara.autopilot.core.AutopilotConfig;
import net.vallara.autopilot.core.AutopilotEvent;
import net.vallara.autopilot.core.TopicStatusImpl;
import net.vallara.autopilot.facade.impl.ApResourceImpl;
import net.vallara.autopilot.module.base.ApResource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AutopilotParcelTest {

    /**
     * Writing leaves the parcel position at the end, so setDataPosition(0) must come before the
     * read, or createFromParcel would read past the data. recycle sits in finally so the pooled
     * parcel is returned even if reading throws.
     */
    private static <T extends Parcelable> T roundTrip(T in, Parcelable.Creator<T> creator) {
        Parcel p = Parcel.obtain();
        try {
            in.writeToParcel(p, 0);
            p.setDataPosition(0);
            return creator.createFromParcel(p);
        } finally {
            p.recycle();
        }
    }

    @Test
    public void membersValueRoundTripsEveryMemberTypeAndResourceTypeParsesOnlyAAndB() {
        // There is one member of each value kind the parcel format must carry: boolean, string,
        // double and a nested ResourceValue.
        Map<String, Member<?>> m = new HashMap<>();
        m.put("b", new Member<>("b", false));
        m.put("s", new Member<>("s", "text"));
        m.put("d", new Member<>("d", -0.25));
        m.put("r", new Member<>("r", new ResourceValue("res_key", "label", ResourceType.TYPE_B)));

        MembersValue back = roundTrip(new MembersValue(m), MembersValue.CREATOR);

        assertEquals(m.keySet(), back.getMembers().keySet());
        // Values come back boxed, so they are compared as a Boolean and a Double. The value -0.25
        // shows that both the sign and the fraction survive.
        assertEquals(Boolean.FALSE, back.getMember("b").getValue());
        assertEquals("text", back.getMember("s").getValue());
        assertEquals(-0.25, back.getMember("d").getValue());
        ResourceValue r = (ResourceValue) back.getMember("r").getValue();
        assertEquals("res_key", r.getValue());
        assertEquals("label", r.getLabel());
        assertEquals(ResourceType.TYPE_B, r.getType());

        // Only a and b are recognised; any other string, such as c, becomes TYPE_ERROR rather than
        // throwing.
        assertEquals(ResourceType.TYPE_A, ResourceType.fromString("a"));
        assertEquals(ResourceType.TYPE_B, ResourceType.fromString("b"));
        assertEquals(ResourceType.TYPE_ERROR, ResourceType.fromString("c"));
    }

    @Test
    public void resourcesConfigEventsAndTopicStatusRoundTrip() {
        ApResource res = roundTrip(new ApResource("v", "n", ApResource.ResourceOrigin.LOCAL), ApResource.CREATOR);
        assertEquals("v", res.getValue());
        assertEquals("n", res.getName());
        assertEquals(ApResource.ResourceOrigin.LOCAL, res.getOrigin());

        // A TYPE_A resource comes back with source REMOTE. The facade ApResource is a different
        // type from the module ApResource above, so its full name is written out.
        ApResourceImpl impl = roundTrip(new ApResourceImpl("url", "name", ResourceType.TYPE_A), ApResourceImpl.CREATOR);
        assertEquals("url", impl.getValue());
        assertEquals("name", impl.getName());
        assertEquals(net.vallara.autopilot.facade.ApResource.ResourceSource.REMOTE, impl.getSource());

        // The target class must come back as the very same Class object, which is why assertSame
        // is used.
        AutopilotConfig cfg = roundTrip(new AutopilotConfig("cfg", "1.2", TopicStatusImpl.class), AutopilotConfig.CREATOR);
        assertEquals("cfg", cfg.getName());
        assertEquals("1.2", cfg.getVersion());
        assertSame(TopicStatusImpl.class, cfg.getTargetClass());

        // The simple builder gives type 0 with only a category set. The extended builder gives
        // type 1 with a name, a category and a Double value.
        AutopilotEvent simple = roundTrip(AutopilotEvent.createSimpleBuilder("tap").build(), AutopilotEvent.CREATOR);
        assertEquals(0, simple.getType());
        assertNull(simple.getName());
        assertEquals("tap", simple.getCategory());
        assertNull(simple.getValue());
        AutopilotEvent ext = roundTrip(AutopilotEvent.createExtendedBuilder("open", "nav").setValue(3.5).build(), AutopilotEvent.CREATOR);
        assertEquals(1, ext.getType());
        assertEquals("open", ext.getName());
        assertEquals("nav", ext.getCategory());
        assertEquals(Double.valueOf(3.5), ext.getValue());

        TopicStatusImpl status = roundTrip(new TopicStatusImpl(true, false), TopicStatusImpl.CREATOR);
        assertTrue(status.hasGotVariation());
        // toString writes the two flags as 1 and 0, in this fixed order.
        assertEquals("{hasGotVariation=1, isRemoteConfig=0}", status.toString());
    }
}
