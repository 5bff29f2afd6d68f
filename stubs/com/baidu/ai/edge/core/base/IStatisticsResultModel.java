package com.baidu.ai.edge.core.base;

/**
 * Stand-in for the Baidu edge SDK's statistics result type (not served): what the *Pro methods
 * return.
 */
public interface IStatisticsResultModel {
}
