package com.ralrotia.views;

/**
 * Strategy rows open their article as news rows do.
 */
class ServiceView$9 extends ServiceView$7
{
  ServiceView$9(ServiceView serviceView)
  {
    super(serviceView);
  }
}
