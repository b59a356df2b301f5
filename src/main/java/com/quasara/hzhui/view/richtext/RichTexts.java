package com.quasara.hzhui.view.richtext;

/**
 * Holder of the click listener type that Resolver implementations take.
 */
public class RichTexts {

    /**
     * Listener for clicks on resolved rich text. Nothing in the app implements or calls it yet.
     */
    public interface RichTextClickListener {
    }
}
