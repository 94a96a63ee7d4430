/*
 * Turns the feedback-category map of a JSON response into a list of FeedbackCategory objects, one
 * per key and value, in the map's iteration order.
 */
package com.quavatra.android.mpo.entity.feedback;

import com.quavatra.android.mpo.entity.FeedbackCategory;
import com.quavatra.brivel.json.response.JsonResponseData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FeedbackCategoryMapper {

    public static List<FeedbackCategory> map(JsonResponseData responseData) {

        List<FeedbackCategory> feedbackCategories = new ArrayList<>();
        // A null response or a null map gives an empty list, never null.
        if (responseData != null && responseData.getFeedbackCategories() != null) {
            for (Map.Entry<String, String> entry : responseData.getFeedbackCategories().entrySet()) {
                feedbackCategories.add(new FeedbackCategory(entry.getKey(), entry.getValue()));
            }
        }
        return feedbackCategories;

    }

}
