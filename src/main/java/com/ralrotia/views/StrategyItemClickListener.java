/*
 * Strategy rows reuse the news row handler without change.
 */
package com.ralrotia.views;

/**
 * Strategy rows open their article as news rows do.
 */
class StrategyItemClickListener extends NewsItemClickListener
{
  StrategyItemClickListener(ServiceView serviceView)
  {
    super(serviceView);
  }
}
