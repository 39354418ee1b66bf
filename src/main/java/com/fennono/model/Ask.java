package com.fennono.model;

import java.util.List;

/**
 * A question of the questionnaire: type 1 is a choice (is_multiple 1 for several answers), any
 * other type a text answer. Each item's qid is its question's qid.
 */
public class Ask {

    private int qid;
    private String q_title;
    private int type;
    private int is_multiple;
    private List<ItemsBean> items;

    public int getQid() {
        return qid;
    }

    public String getQ_title() {
        return q_title;
    }

    public int getType() {
        return type;
    }

    public int getIs_multiple() {
        return is_multiple;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {

        private int qid;
        private int item_id;
        private String item_title;

        public int getQid() {
            return qid;
        }

        public int getItem_id() {
            return item_id;
        }

        public String getItem_title() {
            return item_title;
        }
    }
}
