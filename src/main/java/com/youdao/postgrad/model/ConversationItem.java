package com.youdao.postgrad.model;

import java.io.Serializable;

/**
 * An entry of SectionAInfo.conversation; nothing reads its content.
 */
public class ConversationItem implements Serializable {
    private static final long serialVersionUID = 1L;
}
