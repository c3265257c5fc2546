package com.elritix.cocobi.supermarket.resources;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int app_name = 2131558427;
        public static final int game_view_content_description = 2131558429;

        private string() {
        }
    }
}
