package com.ralrotia.views;

import com.ralrotia.bean.ServiceBean;

/**
 * The strategy header title opens its article as the news header title does.
 */
class ServiceView$18 extends ServiceView$16
{
  ServiceView$18(ServiceView serviceView, ServiceBean bean)
  {
    super(serviceView, bean);
  }
}
