package com.lanvezo.app.view;

import java.util.ArrayList;
import java.util.List;

final class PlaylistResult {
	PlaylistType type = PlaylistType.MEDIA;
	List entries = new ArrayList();
}
