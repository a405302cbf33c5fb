/*
 * Tests JsonUtil's parsing under Robolectric. Bad or empty input must give null. JSON that is not
 * an array, where a list is expected, must give an empty list. An array must fill DialogBean
 * fields.
 */
package com.lormedex.baselibrary.baseutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dorsarel.xlzxyjb.login.bean.DialogBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JsonUtilTest {

    @Test
    public void unparseableInputGivesNullOrEmptyList() {
        assertNull(JsonUtil.getInstance().toObject("not json {", DialogBean.class));
        assertNull(JsonUtil.JsonToObj("", DialogBean.class));
        List<DialogBean> list = JsonUtil.toList("{\"rows\":1}", DialogBean.class);
        assertTrue(list.isEmpty());
        // This would throw, and fail the test, if the empty list came back immutable.
        list.add(new DialogBean());
    }

    @Test
    public void arrayGivesModifiableListOfTheBeanWithNumbersReadAsText() {
        List<DialogBean> list = JsonUtil.toList("[{\"id\":7,\"name\":\"男\"}]", DialogBean.class);
        assertEquals("7", list.get(0).id);
        assertEquals("男", list.get(0).name);
        // Adding here proves the parsed list can be modified, and size 2 confirms it held exactly
        // one parsed element.
        list.add(new DialogBean());
        assertEquals(2, list.size());
    }
}
