package com.baidu.ai.edge.core.util;

/**
 * Stand-in for the Baidu edge SDK's utilities (not served): the cores to run inference on.
 */
public class Util {
    public static int getInferCores() {
        return Runtime.getRuntime().availableProcessors();
    }
}
