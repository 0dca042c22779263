/*
 * Looks up user-facing UI text by key for a chosen Language, using one read-only map per language
 * and a single lookup function that chains them. The english map is the full reference table, and
 * the other maps translate some or all of its keys. get tries the selected language's map first,
 * then english, and finally returns the key unchanged. Nothing changes after the maps are built,
 * so lookups can run in any order from any caller. Some values are format templates that get
 * returns unformatted, leaving the caller to fill them.
 */
package com.welmetro.auramax_zenith.ui

import com.welmetro.auramax_zenith.viewmodel.Language

/**
 * As a Kotlin object, L10n builds its maps once, on first access, and every caller shares them;
 * JVM class initialization keeps that construction to a single run even if the first calls are
 * concurrent.
 */
object L10n {
    private val english = mapOf(
        "scan" to "SCAN", "transform" to "TRANSFORM", "cheekbones" to "CHEEKBONES", "masculinity" to "MASCULINITY",
        "beauty" to "BEAUTY", "potential" to "POTENTIAL", "skin_quality" to "SKIN QUALITY",
        "hair_quality" to "HAIR QUALITY", "overall" to "OVERALL", "camera_btn" to "CAMERA",
        "upload_btn" to "UPLOAD", "history" to "ARCHIVES", "results" to "RESULTS",
        "select_gender" to "SELECT GENDER", "male" to "MALE", "female" to "FEMALE",
        "gender_msg" to "Tailoring analysis for your unique features...",
        "position_front" to "Position Front Face", "position_side" to "Position Side Profile",
        "look_straight" to "Look straight at the camera", "turn_90" to "Turn your head 90 degrees",
        "scan_loading" to "ANALYZING FACIAL STRUCTURE", "transform_title" to "Transform Yourself",
        "transform_subtitle" to "See what you'd look like with a new hairstyle", "recent_scans" to "Recent Scans",
        "no_recent" to "No recent scans. Start your first analysis!", "settings" to "Settings",
        "select_lang" to "Select Language", "share_res" to "SHARE RESULT", "scan_again" to "SCAN AGAIN",
        "share_text" to "I scored %.1f/10 (%s) on AuraMax-Zenith! \ud83d\udc41\ufe0f\ud83d\udd25 Can you beat my jawline and symmetry?",
        "scan_button_front" to "TAKE FRONT PHOTO", "scan_button_side" to "TAKE SIDE PHOTO",
        "tier_god" to "GOD TIER", "tier_high" to "HIGH TIER", "tier_mid" to "MID TIER", "tier_average" to "AVERAGE", "tier_poor" to "NEEDS WORK",
        "exit_title" to "Exit AuraMax?",
        "exit_msg" to "Are you sure you want to stop? Unsaved scans will be lost.",
        "exit_confirm" to "EXIT",
        "exit_cancel" to "CANCEL",
        "rank_prefix" to "RANK",
        "top_percent" to "TOP %.0f%%",
        "share_card" to "SHARE AS CARD",
        "captured_msg" to "Card captured! Select an app to share."
    )

    /**
     * Holds the same key set as english. get returns whichever template it finds, so a translated
     * share_text or top_percent must keep the same specifiers in the same order as the English
     * one. If it doesn't, formatting with the same arguments throws or puts the values in the
     * wrong places; here %.1f, %s and %% are all kept.
     */
    private val hindi = mapOf(
        "scan" to "\u0938\u094d\u0915\u0948\u0928", "transform" to "\u092c\u0926\u0932\u0947\u0902", "cheekbones" to "\u0917\u093e\u0932 \u0915\u0940 \u0939\u0921\u094d\u0921\u093f\u092f\u093e\u0901", "masculinity" to "\u092a\u094c\u0930\u0941\u0937",
        "beauty" to "\u0938\u094c\u0902\u0926\u0930\u094d\u092f", "potential" to "\u0915\u094d\u0937\u092e\u0924\u093e", "skin_quality" to "\u0924\u094d\u0935\u091a\u093e \u0915\u0940 \u0917\u0941\u0923\u0935\u0924\u094d\u0924\u093e",
        "hair_quality" to "\u092c\u093e\u0932\u094b\u0902 \u0915\u0940 \u0917\u0941\u0923\u0935\u0924\u094d\u0924\u093e", "overall" to "\u0915\u0941\u0932 \u0938\u094d\u0915\u094b\u0930", "camera_btn" to "\u0915\u0948\u092e\u0930\u093e",
        "upload_btn" to "\u0905\u092a\u0932\u094b\u0921", "history" to "\u0907\u0924\u093f\u0939\u093e\u0938", "results" to "\u092a\u0930\u093f\u0923\u093e\u092e",
        "select_gender" to "\u0932\u093f\u0902\u0917 \u091a\u0941\u0928\u0947\u0902", "male" to "\u092a\u0941\u0930\u0942\u0937", "female" to "\u092e\u0939\u093f\u0932\u093e",
        "gender_msg" to "\u0935\u093f\u0936\u0947\u0937 \u0935\u093f\u0936\u094d\u0932\u0947\u0937\u0923...", "position_front" to "\u0938\u093e\u092e\u0928\u0947 \u0915\u0940 \u0913\u0930 \u091a\u0947\u0939\u0930\u093e \u0930\u0916\u0947\u0902",
        "position_side" to "\u0938\u093e\u0907\u0921 \u092a\u094d\u0930\u094b\u092b\u093e\u0907\u0932 \u0930\u0916\u0947\u0902", "look_straight" to "\u0938\u0940\u0927\u0947 \u0915\u0948\u092e\u0930\u0947 \u092e\u0947\u0902 \u0926\u0947\u0916\u0947\u0902",
        "turn_90" to "\u0905\u092a\u0928\u0947 \u0938\u093f\u0930 \u0915\u094b 90 \u0921\u093f\u0917\u094d\u0930\u0940 \u0918\u0941\u092e\u093e\u090f\u0902", "scan_loading" to "\u091a\u0947\u0939\u0930\u0947 \u0915\u0940 \u092c\u0928\u093e\u0935\u091f \u0915\u093e \u0935\u093f\u0936\u094d\u0932\u0947\u0937\u0923",
        "transform_title" to "\u0916\u0941\u0926 \u0915\u094b \u092c\u0926\u0932\u0947\u0902", "transform_subtitle" to "\u0926\u0947\u0916\u0947\u0902 \u0915\u093f \u0906\u092a \u0928\u090f \u0939\u0947\u092f\u0930\u0938\u094d\u091f\u093e\u0907\u0932 \u092e\u0947\u0902 \u0915\u0948\u0938\u0947 \u0926\u093f\u0916\u0947\u0902\u0917\u0947",
        "recent_scans" to "\u0939\u093e\u0932 \u0915\u0947 \u0938\u094d\u0915\u0948\u0928", "no_recent" to "\u0915\u094b\u0908 \u0939\u093e\u0932\u093f\u092f\u093e \u0938\u094d\u0915\u0948\u0928 \u0928\u0939\u0940\u0902\u0964 \u0905\u092a\u0928\u093e \u092a\u0939\u0932\u093e \u0935\u093f\u0936\u094d\u0932\u0947\u0937\u0923 \u0936\u0941\u0930\u0942 \u0915\u0930\u0947\u0902!",
        "settings" to "\u0938\u0947\u091f\u093f\u0902\u0917\u094d\u0938", "select_lang" to "\u092d\u093e\u0937\u093e \u091a\u0941\u0928\u0947\u0902", "share_res" to "\u092a\u0930\u093f\u0923\u093e\u092e \u0938\u093e\u091d\u093e \u0915\u0930\u0947\u0902",
        "scan_again" to "\u092b\u093f\u0930 \u0938\u0947 \u0938\u094d\u0915\u0948\u0928 \u0915\u0930\u0947\u0902",
        "share_text" to "\u092e\u0948\u0902\u0928\u0947 AuraMax-Zenith \u092a\u0930 %.1f/10 (%s) \u092a\u094d\u0930\u093e\u092a\u094d\u0924 \u0915\u093f\u092f\u093e! \ud83d\udc41\ufe0f\ud83d\udd25 \u0915\u094d\u092f\u093e \u0906\u092a \u092e\u0941\u091d\u0947 \u0939\u0930\u093e \u0938\u0915\u0924\u0947 \u0939\u0948\u0902?",
        "scan_button_front" to "\u0938\u093e\u092e\u0928\u0947 \u0915\u0940 \u092b\u094b\u091f\u094b \u0932\u0947\u0902",
        "scan_button_side" to "\u0938\u093e\u0907\u0921 \u0915\u0940 \u092b\u094b\u091f\u094b \u0932\u0947\u0902",
        "tier_god" to "\u0905\u0924\u0941\u0932\u094d\u092f",
        "tier_high" to "\u0909\u091a\u094d\u091a \u0936\u094d\u0930\u0947\u0923\u0940",
        "tier_mid" to "\u092e\u0927\u094d\u092f\u092e \u0936\u094d\u0930\u0947\u0923\u0940",
        "tier_average" to "\u0914\u0938\u0924",
        "tier_poor" to "\u0938\u0941\u0927\u093e\u0930 \u0915\u0940 \u0906\u0935\u0936\u094d\u092f\u0915\u0924\u093e",
        "exit_title" to "AuraMax \u0938\u0947 \u092c\u093e\u0939\u0930 \u0928\u093f\u0915\u0932\u0947\u0902?",
        "exit_msg" to "\u0915\u094d\u092f\u093e \u0906\u092a \u0935\u093e\u0915\u0908 \u0930\u0941\u0915\u0928\u093e \u091a\u093e\u0939\u0924\u0947 \u0939\u0948\u0902? \u0928 \u0938\u0939\u0947\u091c\u0947 \u0917\u090f \u0938\u094d\u0915\u0948\u0928 \u0916\u094b \u091c\u093e\u090f\u0902\u0917\u0947\u0964",
        "exit_confirm" to "\u092c\u093e\u0939\u0930 \u0928\u093f\u0915\u0932\u0947\u0902",
        "exit_cancel" to "\u0930\u0926\u094d\u0926 \u0915\u0930\u0947\u0902",
        "rank_prefix" to "\u0930\u0948\u0902\u0915",
        "top_percent" to "\u091f\u0949\u092a %.0f%%",
        "share_card" to "\u0915\u093e\u0930\u094d\u0921 \u0915\u0947 \u0930\u0942\u092a \u092e\u0947\u0902 \u0938\u093e\u091d\u093e \u0915\u0930\u0947\u0902",
        "captured_msg" to "\u0915\u093e\u0930\u094d\u0921 \u0915\u0948\u092a\u094d\u091a\u0930 \u0915\u093f\u092f\u093e \u0917\u092f\u093e! \u0938\u093e\u091d\u093e \u0915\u0930\u0928\u0947 \u0915\u0947 \u0932\u093f\u090f \u090f\u0915 \u0910\u092a \u091a\u0941\u0928\u0947\u0902\u0964"
    )

    /**
     * Partial map with only seven keys: scan, transform, camera_btn, upload_btn, history, results
     * and select_lang. Every other key resolves through the English fallback in get, so a Bengali
     * screen shows a mix of Bengali and English text.
     */
    private val bengali = mapOf(
        "scan" to "\u09b8\u09cd\u0995\u09cd\u09af\u09be\u09a8", "transform" to "\u09b0\u09c2\u09aa\u09be\u09a8\u09cd\u09a4\u09b0", "camera_btn" to "\u0995\u09cd\u09af\u09be\u09ae\u09c7\u09b0\u09be", "upload_btn" to "\u0986\u09aa\u09b2\u09cb\u09a1",
        "history" to "\u0987\u09a4\u09bf\u09b9\u09be\u09b8", "results" to "\u09ab\u09b2\u09be\u09ab\u09b2", "select_lang" to "\u09ad\u09be\u09b7\u09be \u09a8\u09bf\u09b0\u09cd\u09ac\u09be\u099a\u09a8 \u0995\u09b0\u09c1\u09a8"
    )
    /**
     * Has the same seven keys as bengali, so it falls back to English just as often. Adding a
     * translation here needs only the key and its text, with no change to get.
     */
    private val marathi = mapOf(
        "scan" to "\u0938\u094d\u0915\u0945\u0928", "transform" to "\u0930\u0942\u092a\u093e\u0902\u0924\u0930", "camera_btn" to "\u0915\u0945\u092e\u0947\u0930\u093e", "upload_btn" to "\u0905\u092a\u0932\u094b\u0921",
        "history" to "\u0907\u0924\u093f\u0939\u093e\u0938", "results" to "\u0928\u093f\u0915\u093e\u0932", "select_lang" to "\u092d\u093e\u0937\u093e \u0928\u093f\u0935\u0921\u093e"
    )
    /**
     * Another seven-key partial map. Any key it lacks, such as share_text or top_percent, comes
     * back as the English template, so callers still format it with the English placeholders.
     */
    private val telugu = mapOf(
        "scan" to "\u0c38\u0c4d\u0c15\u0c3e\u0c28\u0c4d", "transform" to "\u0c2e\u0c3e\u0c30\u0c4d\u0c1a\u0c41", "camera_btn" to "\u0c15\u0c46\u0c2e\u0c46\u0c30\u0c3e", "upload_btn" to "\u0c05\u0c2a\u0c4d\u200c\u0c32\u0c4b\u0c21\u0c4d",
        "history" to "\u0c1a\u0c30\u0c3f\u0c24\u0c4d\u0c30", "results" to "\u0c2b\u0c32\u0c3f\u0c24\u0c3e\u0c32\u0c41", "select_lang" to "\u0c2d\u0c3e\u0c37\u0c28\u0c41 \u0c0e\u0c02\u0c1a\u0c41\u0c15\u0c4b\u0c02\u0c21\u0c3f"
    )
    /**
     * Covers most keys but not cheekbones, masculinity, beauty, potential, skin_quality,
     * hair_quality, overall, select_gender, male, female or gender_msg; those come back in
     * English. Its share_text and top_percent keep the same specifiers in the same order as the
     * English templates.
     */
    private val tamil = mapOf(
        "scan" to "\u0bb8\u0bcd\u0b95\u0bc7\u0ba9\u0bcd", "transform" to "\u0b89\u0bb0\u0bc1\u0bae\u0bbe\u0bb1\u0bcd\u0bb1\u0bc1", "camera_btn" to "\u0b95\u0bc7\u0bae\u0bb0\u0bbe", "upload_btn" to "\u0baa\u0ba4\u0bbf\u0bb5\u0bc7\u0bb1\u0bcd\u0bb1\u0bb5\u0bc1\u0bae\u0bcd",
        "history" to "\u0bb5\u0bb0\u0bb2\u0bbe\u0bb1\u0bc1", "results" to "\u0bae\u0bc1\u0b9f\u0bbf\u0bb5\u0bc1\u0b95\u0bb3\u0bcd",
        "position_front" to "\u0bae\u0bc1\u0ba9\u0bcd\u0baa\u0b95\u0bcd\u0b95 \u0bae\u0bc1\u0b95\u0bae\u0bcd", "position_side" to "\u0baa\u0b95\u0bcd\u0b95\u0bb5\u0bbe\u0b9f\u0bcd\u0b9f\u0bc1 \u0ba4\u0bcb\u0bb1\u0bcd\u0bb1\u0bae\u0bcd",
        "look_straight" to "\u0ba8\u0bc7\u0bb0\u0bbe\u0b95\u0baa\u0bcd \u0baa\u0bbe\u0bb0\u0bcd\u0b95\u0bcd\u0b95\u0bb5\u0bc1\u0bae\u0bcd", "turn_90" to "90 \u0b9f\u0bbf\u0b95\u0bbf\u0bb0\u0bbf \u0ba4\u0bbf\u0bb0\u0bc1\u0bae\u0bcd\u0baa\u0bc1\u0b99\u0bcd\u0b95\u0bb3\u0bcd",
        "scan_loading" to "\u0bae\u0bc1\u0b95 \u0b85\u0bae\u0bc8\u0baa\u0bcd\u0baa\u0bc1 \u0b86\u0baf\u0bcd\u0bb5\u0bc1", "transform_title" to "\u0b89\u0b99\u0bcd\u0b95\u0bb3\u0bc8 \u0bae\u0bbe\u0bb1\u0bcd\u0bb1\u0bbf\u0b95\u0bcd\u0b95\u0bca\u0bb3\u0bcd\u0bb3\u0bc1\u0b99\u0bcd\u0b95\u0bb3\u0bcd",
        "transform_subtitle" to "\u0baa\u0bc1\u0ba4\u0bbf\u0baf \u0b9a\u0bbf\u0b95\u0bc8 \u0b85\u0bb2\u0b99\u0bcd\u0b95\u0bbe\u0bb0\u0bae\u0bcd", "recent_scans" to "\u0b9a\u0bae\u0bc0\u0baa\u0ba4\u0bcd\u0ba4\u0bbf\u0baf \u0bb8\u0bcd\u0b95\u0bc7\u0ba9\u0bcd\u0b95\u0bb3\u0bcd",
        "no_recent" to "\u0bb8\u0bcd\u0b95\u0bc7\u0ba9\u0bcd\u0b95\u0bb3\u0bcd \u0b8e\u0ba4\u0bc1\u0bb5\u0bc1\u0bae\u0bcd \u0b87\u0bb2\u0bcd\u0bb2\u0bc8. \u0ba4\u0bca\u0b9f\u0b99\u0bcd\u0b95\u0bb5\u0bc1\u0bae\u0bcd!",
        "settings" to "\u0b85\u0bae\u0bc8\u0baa\u0bcd\u0baa\u0bc1\u0b95\u0bb3\u0bcd", "select_lang" to "\u0bae\u0bca\u0bb4\u0bbf\u0baf\u0bc8\u0ba4\u0bcd \u0ba4\u0bc7\u0bb0\u0bcd\u0ba8\u0bcd\u0ba4\u0bc6\u0b9f\u0bc1\u0b95\u0bcd\u0b95\u0bb5\u0bc1\u0bae\u0bcd",
        "share_res" to "\u0bae\u0bc1\u0b9f\u0bbf\u0bb5\u0bc8\u0baa\u0bcd \u0baa\u0b95\u0bbf\u0bb0\u0bb5\u0bc1\u0bae\u0bcd", "scan_again" to "\u0bae\u0bc0\u0ba3\u0bcd\u0b9f\u0bc1\u0bae\u0bcd \u0bb8\u0bcd\u0b95\u0bc7\u0ba9\u0bcd \u0b9a\u0bc6\u0baf\u0bcd\u0b95",
        "share_text" to "\u0ba8\u0bbe\u0ba9\u0bcd AuraMax-Zenith \u0b87\u0bb2\u0bcd %.1f/10 (%s) \u0baa\u0bc6\u0bb1\u0bcd\u0bb1\u0bc1\u0bb3\u0bcd\u0bb3\u0bc7\u0ba9\u0bcd! \ud83d\udc41\ufe0f\ud83d\udd25",
        "scan_button_front" to "\u0bae\u0bc1\u0ba9\u0bcd\u0baa\u0b95\u0bcd\u0b95 \u0baa\u0bc1\u0b95\u0bc8\u0baa\u0bcd\u0baa\u0b9f\u0bae\u0bcd \u0b8e\u0b9f\u0bc1",
        "scan_button_side" to "\u0baa\u0b95\u0bcd\u0b95\u0bb5\u0bbe\u0b9f\u0bcd\u0b9f\u0bc1 \u0baa\u0bc1\u0b95\u0bc8\u0baa\u0bcd\u0baa\u0b9f\u0bae\u0bcd \u0b8e\u0b9f\u0bc1",
        "tier_god" to "\u0b87\u0bb1\u0bc8 \u0ba8\u0bbf\u0bb2\u0bc8",
        "tier_high" to "\u0b89\u0baf\u0bb0\u0bcd \u0ba8\u0bbf\u0bb2\u0bc8",
        "tier_mid" to "\u0b87\u0b9f\u0bc8 \u0ba8\u0bbf\u0bb2\u0bc8",
        "tier_average" to "\u0b9a\u0bb0\u0bbe\u0b9a\u0bb0\u0bbf",
        "tier_poor" to "\u0bae\u0bc1\u0ba9\u0bcd\u0ba9\u0bc7\u0bb1\u0bcd\u0bb1\u0bae\u0bcd \u0ba4\u0bc7\u0bb5\u0bc8",
        "exit_title" to "\u0bb5\u0bc6\u0bb3\u0bbf\u0baf\u0bc7\u0bb1\u0bb5\u0bbe?",
        "exit_msg" to "\u0ba8\u0bc0\u0b99\u0bcd\u0b95\u0bb3\u0bcd \u0bb5\u0bc6\u0bb3\u0bbf\u0baf\u0bc7\u0bb1 \u0bb5\u0bbf\u0bb0\u0bc1\u0bae\u0bcd\u0baa\u0bc1\u0b95\u0bbf\u0bb1\u0bc0\u0bb0\u0bcd\u0b95\u0bb3\u0bbe? \u0bb8\u0bcd\u0b95\u0bc7\u0ba9\u0bcd\u0b95\u0bb3\u0bcd \u0b9a\u0bc7\u0bae\u0bbf\u0b95\u0bcd\u0b95\u0baa\u0bcd\u0baa\u0b9f\u0bbe\u0ba4\u0bc1.",
        "exit_confirm" to "\u0bb5\u0bc6\u0bb3\u0bbf\u0baf\u0bc7\u0bb1\u0bc1",
        "exit_cancel" to "\u0bb0\u0ba4\u0bcd\u0ba4\u0bc1\u0b9a\u0bc6\u0baf\u0bcd",
        "rank_prefix" to "\u0ba4\u0bb0\u0bb5\u0bb0\u0bbf\u0b9a\u0bc8",
        "top_percent" to "\u0bae\u0bc1\u0ba4\u0bb2\u0bcd %.0f%%",
        "share_card" to "\u0b95\u0bbe\u0bb0\u0bcd\u0b9f\u0bbe\u0b95\u0baa\u0bcd \u0baa\u0b95\u0bbf\u0bb0\u0bb5\u0bc1\u0bae\u0bcd",
        "captured_msg" to "\u0b95\u0bbe\u0bb0\u0bcd\u0b9f\u0bc1 \u0b89\u0bb0\u0bc1\u0bb5\u0bbe\u0b95\u0bcd\u0b95\u0baa\u0bcd\u0baa\u0b9f\u0bcd\u0b9f\u0ba4\u0bc1! \u0baa\u0b95\u0bbf\u0bb0 \u0b92\u0bb0\u0bc1 \u0b9a\u0bc6\u0baf\u0bb2\u0bbf\u0baf\u0bc8\u0ba4\u0bcd \u0ba4\u0bc7\u0bb0\u0bcd\u0ba8\u0bcd\u0ba4\u0bc6\u0b9f\u0bc1\u0b95\u0bcd\u0b95\u0bb5\u0bc1\u0bae\u0bcd."
    )

    // Falls back to English, then to the key itself.
    fun get(key: String, lang: Language): String {
        // The when is used as an expression over Language, so Kotlin requires it to be exhaustive,
        // and adding an enum entry without a branch here stops compilation. Each branch yields a
        // nullable String, and the trailing elvis applies to whichever branch ran.
        return when(lang) {
            // English has no second lookup, so a missing key goes straight to the key itself:
            // get("unknown_key", Language.EN) returns "unknown_key".
            Language.EN -> english[key]
            // english is consulted only when hindi has no entry for the key. Since the two maps
            // share their keys, this fallback matters only for keys later added to english alone.
            Language.HI -> hindi[key] ?: english[key]
            // get("overall", Language.BN) finds nothing in bengali and returns "OVERALL" from
            // english; get("scan", Language.BN) returns the bengali entry.
            Language.BN -> bengali[key] ?: english[key]
            // The same chain as bengali, over the same seven keys. A key absent from both marathi
            // and english, such as a misspelled one, comes back unchanged.
            Language.MR -> marathi[key] ?: english[key]
            // For a template key like top_percent, the fallback returns "TOP %.0f%%", which still
            // formats with a single numeric argument.
            Language.TE -> telugu[key] ?: english[key]
            // get("male", Language.TA) returns "MALE" from english, while get("scan", Language.TA)
            // returns the tamil entry.
            Language.TA -> tamil[key] ?: english[key]
        } ?: key
    }
}
