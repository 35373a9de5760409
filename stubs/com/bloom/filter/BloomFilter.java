// Stand-in for the bloom filter library: hands on to Guava's BloomFilter, read from a file written by
// Guava's BloomFilter.writeTo with Funnels.stringFunnel(UTF-8) over the E164 number strings.
package com.bloom.filter;

import com.google.common.base.Charsets;
import com.google.common.hash.Funnels;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class BloomFilter implements Closeable {
	private final com.google.common.hash.BloomFilter<CharSequence> mFilter;

	private BloomFilter(com.google.common.hash.BloomFilter<CharSequence> filter) {
		mFilter = filter;
	}

	/** bytes: the UTF-8 number string. */
	public boolean mightContain(byte[] bytes) {
		return mFilter.mightContain(new String(bytes, Charsets.UTF_8));
	}

	/** The filter lives in memory; nothing stays open. */
	@Override
	public void close() {
	}

	public static class BloomFilterBuilder {
		private final File mFile;

		public BloomFilterBuilder(File file) {
			mFile = file;
		}

		public BloomFilter build() throws IOException {
			try (InputStream in = new BufferedInputStream(new FileInputStream(mFile))) {
				return new BloomFilter(com.google.common.hash.BloomFilter.readFrom(in,
						Funnels.stringFunnel(Charsets.UTF_8)));
			}
		}
	}
}
