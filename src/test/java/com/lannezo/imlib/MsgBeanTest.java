/*
 * Checks that messages sent through IMAgent to one group are read back by MsgBean with the same
 * type, content, class info and user info. Every send is followed by reading the conversation's
 * last message, so each assertion sees only the message sent just before it.
 */
package com.lannezo.imlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MsgBeanTest {
    private static final String GROUP = "family-1";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void signIn() {
        // init must come before login; the null given to login is its listener, so nothing here
        // waits for a login answer.
        IMAgent.getAgent().init(RuntimeEnvironment.getApplication(), "app#key");
        IMAgent.getAgent().login("u12", "secret", null);
    }

    /** The last message in the family group, as the receiving side reads it. */
    private static MsgBean received() {
        // The last message is the one sent just before; with an empty conversation all.size() - 1
        // is -1 and get throws.
        List<EMMessage> all = EMClient.getInstance().chatManager().getConversation(GROUP).getAllMessages();
        return new MsgBean(all.get(all.size() - 1));
    }

    @Test
    public void everyCustomTypeTheAppSendsIsReadBackAsThatType() {
        for (MsgBean.Type type : MsgBean.Type.values()) {
            if (type == MsgBean.Type.Txt || type == MsgBean.Type.Audio || type == MsgBean.Type.PushTrack) {
                continue; // sent without a custom type
            }
            // The same JSON body and class and user info go with every type, so only the type
            // tells the messages apart.
            IMAgent.getAgent().createCustomMsg(true, type, "{\"n\":1}", GROUP, "class-9", "user-12", null);
            MsgBean bean = received();
            assertEquals(type, bean.getType());
            assertEquals("{\"n\":1}", bean.getContent());
        }
        // After the loop the last message is the last custom type's, which still carries the class
        // and user info given when it was sent.
        assertEquals("class-9", received().getClassInfo());
        assertEquals("user-12", received().getUserInfo());

        IMAgent.getAgent().createTxtMsg(true, "plain", GROUP, null);
        // A plain text message has no custom type, so MsgBean reports null rather than Txt.
        assertNull(received().getType());
    }

    @Test
    public void voiceMessageReadsAsAudioWithItsLengthAsContent() throws Exception {
        String path = folder.newFile("v.amr").getAbsolutePath();
        // The length 12 comes back as the content string "12", and the local path is the temporary
        // file's.
        IMAgent.getAgent().createVoiceMsg(true, path, 12, GROUP, "class-9", "user-12", null);
        MsgBean bean = received();
        assertEquals(MsgBean.Type.Audio, bean.getType());
        assertEquals("12", bean.getContent());
        assertEquals(path, bean.getLocal_url());
        assertEquals("class-9", bean.getClassInfo());
    }
}
