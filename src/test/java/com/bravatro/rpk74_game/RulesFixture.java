package com.bravatro.rpk74_game;

import com.bravatro.rpk74.ObjRpk74;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared by the rule tests: puts the rifle's parts in the state a step leaves, the way the parts'
 * own Full*Action methods do, and records the ding and error sounds.
 */
class RulesFixture {

	/** Sounds played since the fixture was made ("ding", "error"). */
	final List<String> sounds = new ArrayList<String>();

	RulesFixture() {
		// The sounds are statics, so the fixture made last is the one that records; each fixture
		// starts with an empty list.
		SoundManager.ding = volume -> sounds.add("ding");
		SoundManager.error = volume -> sounds.add("error");
	}

	/** The part change of disassembly step n (1..11), from the assembled rifle. */
	static void disassemble(ObjRpk74 rpk, int step) {
		// A step outside 1..11 changes no part, but play still reports it through moveProgress.
		switch (step) {
			case 1: rpk.obj_soshki.FullDisconnectAction(); break;
			case 2: rpk.obj_magazin.FullDisconnectAction(null); break;
			// Step 3 and assembly step -6 only set this flag; no connect or disconnect call stands
			// for it.
			case 3: rpk.obj_kryuchok.isControlFireCompleted = true; break;
			case 4: rpk.obj_penal.FullDisconnectAction(null); break;
			case 5: rpk.obj_shompol.FullDisconnectAction(null); break;
			case 6: rpk.obj_plamegasitel.FullDisconnectAction(null); break;
			case 7: rpk.obj_krishka.FullDisconnectAction(null); break;
			case 8: rpk.obj_pruzina.FullDisconnectAction(null); break;
			case 9: rpk.obj_zatvornaya_rama.FullDisconnectAction(null); break;
			case 10: rpk.obj_zatvor.FullDisconnectAction(null); break;
			// The flag comes off before the gas tube, and assembly step -1 puts them back in the
			// reverse order.
			case 11: rpk.obj_flag.FullDisconnectAction(); rpk.obj_gaz_tube.FullDisconnectAction(null); break;
		}
	}

	/** The part change of assembly step -n (-1..-11), from the disassembled rifle. */
	static void assemble(ObjRpk74 rpk, int step) {
		switch (step) {
			case -1: rpk.obj_gaz_tube.FullConnectAction(); rpk.obj_flag.FullConnectAction(); break;
			case -2: rpk.obj_zatvor.FullConnectAction(); break;
			case -3: rpk.obj_zatvornaya_rama.FullConnectAction(); break;
			case -4: rpk.obj_pruzina.FullConnectAction(); break;
			case -5: rpk.obj_krishka.FullConnectAction(); break;
			case -6: rpk.obj_kryuchok.isControlFireCompleted = true; rpk.obj_predohranitel.FullConnectAction(); break;
			case -7: rpk.obj_plamegasitel.FullConnectAction(); break;
			case -8: rpk.obj_shompol.FullConnectAction(); break;
			case -9: rpk.obj_penal.FullConnectAction(); break;
			case -10: rpk.obj_magazin.FullConnectAction(); break;
			case -11: rpk.obj_soshki.FullConnectAction(); break;
		}
	}

	/** Each step from 1 (or -1) up to step, made and then reported, as the parts do. */
	static void play(ObjRpk74 rpk, int toStep) {
		int direction = toStep > 0 ? 1 : -1;
		// The bound is one past toStep, so toStep itself is played: 3 runs 1, 2, 3, and -2 runs
		// -1, -2. A toStep of 0 plays nothing.
		for (int step = direction; step != toStep + direction; step += direction) {
			if (direction > 0) disassemble(rpk, step); else assemble(rpk, step);
			// The progress is reported after the part change, so the rules see the rifle in its
			// new state.
			rpk.moveProgress(step);
		}
	}
}
