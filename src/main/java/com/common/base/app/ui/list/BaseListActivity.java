package com.common.base.app.ui.list;

import android.app.ListActivity;

/**
 * 所有列表界面的基类
 */
public class BaseListActivity extends ListActivity {
}
