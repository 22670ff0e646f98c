package com.lorrero.jianbuzou.myself;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.lorrero.jianbuzou.AppTestBase;
import com.lorrero.jianbuzou.R;
import com.lorrero.jianbuzou.home.HomeActivity;
import com.lorrero.jianbuzou.home.tabfragment.MyselfFragment;

import stubserver.ReplacementServer;

/** The 我的 tab of the main screen and the screens it opens. */
public class MyselfTabTest extends AppTestBase {

    /** Logs in and opens the 我的 tab; returns its view. */
    private View openMyselfTab(HomeActivity home) throws Exception {
        home.findViewById(R.id.tab_myself).performClick();
        waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.home_content) instanceof MyselfFragment);
        Fragment tab = home.getSupportFragmentManager().findFragmentById(R.id.home_content);
        return tab.getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The account the tests log in with: 小明, 170 cm, 60 kg, living in 北京. */
    private void walker() {
        ReplacementServer.Account a = server.addAccount("walker", "secret1", "13800001111");
        a.nickname = "小明";
        a.city = "北京";
        a.height = 170;
        a.weight = 60;
    }

    @Test
    public void headerShowsNicknameAndBmi() throws Exception {
        walker();
        View tab = openMyselfTab(startLoggedIn("walker", "secret1"));
        assertEquals("小明", text(tab, R.id.tv_title));
        assertEquals("20.8", text(tab, R.id.tv_bmi_value));
        assertEquals(" 正常范围", text(tab, R.id.tv_bmi_normal_or_not));
    }
}
