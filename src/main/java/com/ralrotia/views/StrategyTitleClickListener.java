/*
 * Header click for strategy entries, reusing the news header behavior as it is.
 */
package com.ralrotia.views;

import com.ralrotia.bean.ServiceBean;

/**
 * The strategy header title opens its article as the news header title does.
 */
class StrategyTitleClickListener extends NewsTitleClickListener
{
  StrategyTitleClickListener(ServiceView serviceView, ServiceBean bean)
  {
    super(serviceView, bean);
  }
}
