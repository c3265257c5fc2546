package com.elritix.plugin;

public class Constants {

    // 테스트 모드 : 푸시를 짧은 간격으로 반복
    public static final boolean IS_TEST = false;
    public static final long INTERVAL_TEST_TIME = 60 * 1000;
}
