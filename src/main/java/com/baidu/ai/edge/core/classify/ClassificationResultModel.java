package com.baidu.ai.edge.core.classify;

/**
 * One classification result: the class name and its score.
 */
public class ClassificationResultModel {
    private String name;
    private float score;

    /**
     * Name and score are kept as given; nothing here checks the name or bounds the score.
     */
    public ClassificationResultModel(String name, float score) {
        this.name = name;
        this.score = score;
    }

    public String getName() {
        return name;
    }

    public float getScore() {
        return score;
    }
}
