package com.talriza.chat.invest.fragment;

/** The hashtag page's Hot tab: its most liked videos first. */
public class HottestVideoFragment extends InvestVideoFragment {
    @Override
    protected int orderType() {
        return 0;
    }
}
