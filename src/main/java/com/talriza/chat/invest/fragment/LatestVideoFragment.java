package com.talriza.chat.invest.fragment;

/** The hashtag page's second tab: its newest videos first. */
public class LatestVideoFragment extends InvestVideoFragment {
    @Override
    protected int orderType() {
        return 1;
    }
}
