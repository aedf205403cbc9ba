package com.zalnonia.android.util;

import com.zalnonia.android.model.FlashCard;
import com.zalnonia.android.model.LearningMap;
import com.zalnonia.android.model.LearningMapItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reads the app's models out of the server's data maps and lists.
 */
public class DataMapParser {

    /**
     * The exam of a log-in or sign-up answer.
     */
    public static long getExamId(Map<String, Object> data) {
        return ((Number) data.get("examId")).longValue();
    }

    /**
     * The map is {"exams": [item, ...]}; each item has id, title, enabled and children.
     */
    public static LearningMap parseLearningMap(Object data) {
        LearningMap learningMap = new LearningMap();
        learningMap.setExams(parseItems(((Map<String, Object>) data).get("exams")));
        return learningMap;
    }

    private static List<LearningMapItem> parseItems(Object items) {
        List<LearningMapItem> result = new ArrayList<LearningMapItem>();
        if (items != null) {
            for (Map<String, Object> item : (List<Map<String, Object>>) items) {
                result.add(new LearningMapItem(((Number) item.get("id")).longValue(), (String) item.get("title"),
                        Boolean.TRUE.equals(item.get("enabled")), parseItems(item.get("children"))));
            }
        }
        return result;
    }

    /**
     * The subjects of the exam with that id, or none when the map has no such exam.
     */
    public static List<LearningMapItem> getSubjectsForExam(LearningMap learningMap, long examId) {
        for (LearningMapItem exam : learningMap.getExams()) {
            if (exam.getId() == examId) {
                return exam.getChildren();
            }
        }
        return new ArrayList<LearningMapItem>();
    }

    /**
     * Each card is {"id", "type" (a FlashCard.CardType name), "header", "main", "explanation"}.
     */
    public static List<FlashCard> parseFlashCards(Object data) {
        List<FlashCard> flashCards = new ArrayList<FlashCard>();
        for (Map<String, Object> item : (List<Map<String, Object>>) data) {
            FlashCard flashCard = new FlashCard(FlashCard.CardType.valueOf((String) item.get("type")),
                    (String) item.get("header"), (String) item.get("main"), (String) item.get("explanation"));
            flashCard.setId(((Number) item.get("id")).longValue());
            flashCards.add(flashCard);
        }
        return flashCards;
    }
}
