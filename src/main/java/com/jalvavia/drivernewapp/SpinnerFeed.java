package com.jalvavia.drivernewapp;

/**
 * One entry of a spinner's feed; LoginScreen only names the type.
 */
public class SpinnerFeed {
}
