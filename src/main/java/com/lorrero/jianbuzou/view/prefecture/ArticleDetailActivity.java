package com.lorrero.jianbuzou.view.prefecture;

import com.lorrero.jianbuzou.home.activity.IntegralActivity;

/**
 * 专区文章详情页面：extras title、url，与兑换积分页面一样是带标题的网页
 */
public class ArticleDetailActivity extends IntegralActivity {
}
