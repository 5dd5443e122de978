package com.dravirio.tvstarlifev2.ui.section
