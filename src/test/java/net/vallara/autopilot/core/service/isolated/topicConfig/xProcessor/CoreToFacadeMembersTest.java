/*
 * Writes a core MembersImpl into a Parcel and reads it back as the facade MembersImpl. This shows
 * that both classes agree on the format and that the facade answers lookups by type. Each
 * ResourceValue comes out as an ApResourceImpl whose source follows its ResourceType. Failed
 * lookups return null and log at ERROR level under the ApLog tag.
 */
package net.vallara.autopilot.core.service.isolated.topicConfig.xProcessor;

import static org.junit.Assert.*;

import android.os.Parcel;
import android.util.Log;

import net.vallara.autopilot.base.data.topic.x.*;
import net.vallara.autopilot.facade.ApMembers;
import net.vallara.autopilot.facade.ApResource;
import net.vallara.autopilot.facade.impl.ApResourceImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Lives in the core package because the core MembersImpl constructor is package-private. */
@RunWith(RobolectricTestRunner.class)
public class CoreToFacadeMembersTest {

    @Test
    public void facadeReadsTheCoreParcelAndAnswersMembersByTypeOrNullWithALog() {
        // The five members cover boolean, string, double and both resource types, so every kind of
        // value the facade reads is present.
        Map<String, Member<?>> m = new HashMap<>();
        m.put("flag", new Member<>("flag", true));
        m.put("text", new Member<>("text", "hi"));
        m.put("num", new Member<>("num", 2.5));
        m.put("icon", new Member<>("icon", new ResourceValue("res_key", "iconLabel", ResourceType.TYPE_B)));
        m.put("banner", new Member<>("banner", new ResourceValue("http://x/b.png", "bannerLabel", ResourceType.TYPE_A)));
        Parcel p = Parcel.obtain();
        // One class writes the bytes and a different class reads them, so reordering the fields on
        // either side alone breaks this test.
        new MembersImpl("topic1", "varA", new MembersValue(m)).writeToParcel(p, 0);
        p.setDataPosition(0);
        // The object is read before recycle, because recycle hands the parcel back to the pool.
        ApMembers f = net.vallara.autopilot.facade.impl.MembersImpl.CREATOR.createFromParcel(p);
        p.recycle();

        assertEquals(Boolean.TRUE, f.getMember("flag", Boolean.class));
        assertEquals("hi", f.getMember("text", String.class));
        assertEquals(2.5, f.getMember("num", Double.class), 0);
        ApResource icon = f.getMember("icon", ApResource.class);
        assertTrue(icon instanceof ApResourceImpl);
        assertEquals("res_key", icon.getValue());
        assertEquals("iconLabel", icon.getName());
        // TYPE_B maps to LOCAL, and TYPE_A, as banner shows below, maps to REMOTE.
        assertEquals(ApResource.ResourceSource.LOCAL, icon.getSource());
        ApResource banner = f.getMember("banner", ApResource.class);
        assertEquals("http://x/b.png", banner.getValue());
        assertEquals("bannerLabel", banner.getName());
        assertEquals(ApResource.ResourceSource.REMOTE, banner.getSource());

        // The log is cleared so that the count below covers only the two failed lookups.
        ShadowLog.clear();
        assertNull(f.getMember("missing", String.class));
        // A member that exists but has the wrong type gives two ERROR lines: first one naming the
        // member and the ClassCastException, then a not-found line. With the missing-member line,
        // that makes three.
        Object wrongType = f.getMember("text", Double.class);
        assertNull(wrongType);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("ApLog");
        assertEquals(3, logs.size());
        for (ShadowLog.LogItem item : logs) assertEquals(Log.ERROR, item.type);
        assertTrue(logs.get(0).msg.contains("member 'missing' is not found in topic 'topic1', variation 'varA'"));
        assertTrue(logs.get(1).msg.contains("memberName = 'text'"));
        assertTrue(logs.get(1).msg.contains("ClassCastException"));
        assertTrue(logs.get(2).msg.contains("member 'text' is not found"));
    }
}
