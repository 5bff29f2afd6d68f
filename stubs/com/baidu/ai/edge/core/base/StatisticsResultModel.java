package com.baidu.ai.edge.core.base;

/**
 * Stand-in for the Baidu edge SDK's statistics result (not served).
 */
public class StatisticsResultModel implements IStatisticsResultModel {
}
